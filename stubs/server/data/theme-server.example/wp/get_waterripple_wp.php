{"data":"https://theme-server.example/wp/live/ripplecfg.txt"}
