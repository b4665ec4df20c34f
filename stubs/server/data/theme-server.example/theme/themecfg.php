{
 "layer_themes": [],
 "themes": [
  {
   "theme_name": "Aurora",
   "theme_id": 100,
   "theme_like": 120,
   "zip_size": 0.002,
   "prime_tag": 0,
   "theme_preview": [
    "https://theme-server.example/theme/preview/Aurora_1.png",
    "https://theme-server.example/theme/preview/Aurora_2.png"
   ],
   "category_name": [
    "Latest",
    "Cool"
   ],
   "tag_category": [
    "Simple",
    "Round",
    "Blue",
    "Nature"
   ],
   "new_hot_tag": 0,
   "zip_url": "https://theme-server.example/theme/zip/Aurora.zip"
  },
  {
   "theme_name": "Neon",
   "theme_id": 101,
   "theme_like": 340,
   "zip_size": 0.002,
   "prime_tag": 0,
   "theme_preview": [
    "https://theme-server.example/theme/preview/Neon_1.png",
    "https://theme-server.example/theme/preview/Neon_2.png"
   ],
   "category_name": [
    "Latest",
    "Cool"
   ],
   "tag_category": [
    "Cool",
    "Square",
    "Red",
    "City"
   ],
   "new_hot_tag": 1,
   "zip_url": "https://theme-server.example/theme/zip/Neon.zip"
  },
  {
   "theme_name": "Sunset",
   "theme_id": 102,
   "theme_like": 75,
   "zip_size": 0.002,
   "prime_tag": 1,
   "theme_preview": [
    "https://theme-server.example/theme/preview/Sunset_1.png",
    "https://theme-server.example/theme/preview/Sunset_2.png"
   ],
   "category_name": [
    "Latest"
   ],
   "tag_category": [
    "Simple",
    "Teardrop",
    "Red",
    "Nature"
   ],
   "new_hot_tag": 2,
   "zip_url": "https://theme-server.example/theme/zip/Sunset.zip"
  },
  {
   "theme_name": "Frost",
   "theme_id": 103,
   "theme_like": 210,
   "zip_size": 0.002,
   "prime_tag": 0,
   "theme_preview": [
    "https://theme-server.example/theme/preview/Frost_1.png",
    "https://theme-server.example/theme/preview/Frost_2.png"
   ],
   "category_name": [
    "Cool"
   ],
   "tag_category": [
    "Cool",
    "Round",
    "Blue",
    "City"
   ],
   "new_hot_tag": 0,
   "zip_url": "https://theme-server.example/theme/zip/Frost.zip"
  },
  {
   "theme_name": "Pixel",
   "theme_id": 104,
   "theme_like": 55,
   "zip_size": 0.002,
   "prime_tag": 0,
   "theme_preview": [
    "https://theme-server.example/theme/preview/Pixel_1.png",
    "https://theme-server.example/theme/preview/Pixel_2.png"
   ],
   "category_name": [
    "Cartoon"
   ],
   "tag_category": [
    "Cartoon",
    "Square",
    "Green",
    "Sport"
   ],
   "new_hot_tag": 1,
   "zip_url": "https://theme-server.example/theme/zip/Pixel.zip"
  },
  {
   "theme_name": "Paper",
   "theme_id": 105,
   "theme_like": 18,
   "zip_size": 0.002,
   "prime_tag": 0,
   "theme_preview": [
    "https://theme-server.example/theme/preview/Paper_1.png",
    "https://theme-server.example/theme/preview/Paper_2.png"
   ],
   "category_name": [
    "Simple"
   ],
   "tag_category": [
    "Simple",
    "Square",
    "Dark",
    "City"
   ],
   "new_hot_tag": 2,
   "zip_url": "https://theme-server.example/theme/zip/Paper.zip"
  }
 ]
}