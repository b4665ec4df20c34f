# Writes the stub server's wallpaper catalogue (stubs/server/data/theme-server.example/wp/...): wpcfg.php and one
# plain one-colour thumbnail and image PNG per wallpaper. "Broken" names an image that is not there (a failed
# download). Run it again after editing WALLPAPERS; the server serves the files, not this script.
import json, os, struct, zlib

HOST = 'https://theme-server.example/wp/'
OUT = os.path.join(os.path.dirname(__file__), 'data', 'theme-server.example', 'wp')
# name, category, is_latest, colour
WALLPAPERS = [
    ('Lake', 'Scenery', 1, (40, 120, 200)),
    ('Dunes', 'Scenery', 0, (220, 170, 80)),
    ('Skyline', 'City', 1, (70, 70, 110)),
    ('Bridge', 'City', 0, (150, 60, 60)),
    ('Broken', 'Scenery', 1, None),
]


def png(w, h, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


os.makedirs(os.path.join(OUT, 'thumb'), exist_ok=True)
os.makedirs(os.path.join(OUT, 'image'), exist_ok=True)
items = []
for name, category, latest, rgb in WALLPAPERS:
    if rgb:
        with open(os.path.join(OUT, 'thumb', name + '.png'), 'wb') as f:
            f.write(png(45, 80, rgb))
        with open(os.path.join(OUT, 'image', name + '.png'), 'wb') as f:
            f.write(png(270, 480, rgb))
    items.append({'name': name, 'thumb_url': HOST + 'thumb/%s.png' % name, 'image_url': HOST + 'image/%s.png' % name,
                  'category': category, 'is_latest': latest, 'resolution': '270x480'})
with open(os.path.join(OUT, 'wpcfg.php'), 'w') as f:
    json.dump({'wallpapers': items}, f, indent=1)
