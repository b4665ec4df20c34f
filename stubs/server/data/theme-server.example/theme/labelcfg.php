{
 "data": {
  "Style": [
   "Simple",
   "Cool",
   "Cartoon"
  ],
  "Shape": [
   "Round",
   "Square",
   "Teardrop"
  ],
  "Color": [
   "Blue",
   "Red",
   "Green",
   "Dark"
  ],
  "Life": [
   "Nature",
   "City",
   "Sport"
  ]
 }
}