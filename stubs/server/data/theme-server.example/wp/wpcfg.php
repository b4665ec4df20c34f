{
 "wallpapers": [
  {
   "name": "Lake",
   "thumb_url": "https://theme-server.example/wp/thumb/Lake.png",
   "image_url": "https://theme-server.example/wp/image/Lake.png",
   "category": "Scenery",
   "is_latest": 1,
   "resolution": "270x480"
  },
  {
   "name": "Dunes",
   "thumb_url": "https://theme-server.example/wp/thumb/Dunes.png",
   "image_url": "https://theme-server.example/wp/image/Dunes.png",
   "category": "Scenery",
   "is_latest": 0,
   "resolution": "270x480"
  },
  {
   "name": "Skyline",
   "thumb_url": "https://theme-server.example/wp/thumb/Skyline.png",
   "image_url": "https://theme-server.example/wp/image/Skyline.png",
   "category": "City",
   "is_latest": 1,
   "resolution": "270x480"
  },
  {
   "name": "Bridge",
   "thumb_url": "https://theme-server.example/wp/thumb/Bridge.png",
   "image_url": "https://theme-server.example/wp/image/Bridge.png",
   "category": "City",
   "is_latest": 0,
   "resolution": "270x480"
  },
  {
   "name": "Broken",
   "thumb_url": "https://theme-server.example/wp/thumb/Broken.png",
   "image_url": "https://theme-server.example/wp/image/Broken.png",
   "category": "Scenery",
   "is_latest": 1,
   "resolution": "270x480"
  }
 ]
}