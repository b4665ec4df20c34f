[{"title":"Wikipedia","icon":"https://search-api.example/hot/icon/wikipedia.png","url":"https://www.wikipedia.org"},
{"title":"YouTube","icon":"https://search-api.example/hot/icon/youtube.png","url":"https://www.youtube.com"},
{"title":"News","icon":"https://search-api.example/hot/icon/news.png","url":"https://news.google.com"},
{"title":"Maps","icon":"https://search-api.example/hot/icon/maps.png","url":"https://maps.google.com"},
{"title":"Mail","icon":"https://search-api.example/hot/icon/mail.png","url":"https://mail.google.com"}]
