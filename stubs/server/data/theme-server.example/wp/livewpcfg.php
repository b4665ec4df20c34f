{"data":"https://theme-server.example/wp/live/livecfg.txt"}
