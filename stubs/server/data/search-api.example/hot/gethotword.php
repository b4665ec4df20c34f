[{"keyword":"Weather today","label":"//www.bing.com/search?q=weather+today"},
{"keyword":"World cup","label":"//www.bing.com/search?q=world+cup"},
{"keyword":"Stock market","label":"//www.bing.com/search?q=stock+market"},
{"keyword":"New phones","label":"//www.bing.com/search?q=new+phones"},
{"keyword":"Recipes","label":"//www.bing.com/search?q=recipes"},
{"keyword":"Movies","label":"//www.bing.com/search?q=movies"},
{"keyword":"Travel deals","label":"//www.bing.com/search?q=travel+deals"},
{"keyword":"Space news","label":"//www.bing.com/search?q=space+news"}]
