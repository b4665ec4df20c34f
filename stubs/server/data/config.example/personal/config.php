[
 {
  "mail": {
   "appname": "Quick Mail",
   "pkgname": "com.example.quickmail",
   "app_description": "Mail that sorts itself.",
   "icon": "https://theme-server.example/wp/thumb/Lake.png",
   "big_resource": "https://theme-server.example/wp/image/Dunes.png",
   "tracklink": "https://play.google.com/store/apps/details?id=com.example.quickmail"
  }
 },
 {
  "notes": {
   "appname": "Pocket Notes",
   "pkgname": "com.example.pocketnotes",
   "app_description": "Notes in two taps.",
   "icon": "https://theme-server.example/wp/thumb/Bridge.png",
   "big_resource": "https://config.example/recommend/preview.gif",
   "tracklink": "https://play.google.com/store/apps/details?id=com.example.pocketnotes"
  }
 },
 {
  "sea": {
   "appname": "Sea Clock",
   "pkgname": "com.example.seaclock",
   "app_description": "A clock with waves.",
   "icon": "https://theme-server.example/wp/thumb/Skyline.png",
   "big_resource": "https://theme-server.example/videowp/video/sea.mp4",
   "tracklink": "https://play.google.com/store/apps/details?id=com.example.seaclock"
  }
 },
 {
  "compat": {
   "recents": [
    {
     "appname": "Pocket Notes",
     "pkgname": "com.example.pocketnotes",
     "app_description": "Notes in two taps.",
     "icon": "https://theme-server.example/wp/thumb/Bridge.png",
     "big_resource": "",
     "tracklink": ""
    }
   ]
  }
 }
]
