# Writes the stub server's theme data (stubs/server/data/theme-server.example/theme/...): the catalogue, the
# label config, one plain one-colour preview PNG per theme and a small theme zip each. Run it again after
# editing THEMES; the server serves the files, not this script.
import json, os, struct, zlib, zipfile, io

HOST = 'https://theme-server.example/theme/'
OUT = os.path.join(os.path.dirname(__file__), 'data', 'theme-server.example', 'theme')
# name, first categories, tags (Style, Shape, Color, Life), likes, prime, colour
THEMES = [
    ('Aurora', ['Latest', 'Cool'], ['Simple', 'Round', 'Blue', 'Nature'], 120, 0, (40, 90, 200)),
    ('Neon', ['Latest', 'Cool'], ['Cool', 'Square', 'Red', 'City'], 340, 0, (220, 40, 120)),
    ('Sunset', ['Latest'], ['Simple', 'Teardrop', 'Red', 'Nature'], 75, 1, (240, 140, 40)),
    ('Frost', ['Cool'], ['Cool', 'Round', 'Blue', 'City'], 210, 0, (120, 200, 230)),
    ('Pixel', ['Cartoon'], ['Cartoon', 'Square', 'Green', 'Sport'], 55, 0, (60, 170, 70)),
    ('Paper', ['Simple'], ['Simple', 'Square', 'Dark', 'City'], 18, 0, (90, 90, 90)),
]
LABELS = {'Style': ['Simple', 'Cool', 'Cartoon'], 'Shape': ['Round', 'Square', 'Teardrop'],
          'Color': ['Blue', 'Red', 'Green', 'Dark'], 'Life': ['Nature', 'City', 'Sport']}


def png(w, h, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


os.makedirs(os.path.join(OUT, 'preview'), exist_ok=True)
os.makedirs(os.path.join(OUT, 'zip'), exist_ok=True)
themes = []
for i, (name, cats, tags, likes, prime, rgb) in enumerate(THEMES):
    previews = []
    for n, shade in ((1, rgb), (2, tuple(c // 2 for c in rgb))):
        with open(os.path.join(OUT, 'preview', '%s_%d.png' % (name, n)), 'wb') as f:
            f.write(png(120, 200, shade))
        previews.append(HOST + 'preview/%s_%d.png' % (name, n))
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr(name + '/icon_pack_cfg.xml', '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n')
        z.writestr(name + '/wallpaper.png', png(90, 160, rgb))
    data = buf.getvalue()
    with open(os.path.join(OUT, 'zip', name + '.zip'), 'wb') as f:
        f.write(data)
    themes.append({'theme_name': name, 'theme_id': 100 + i, 'theme_like': likes,
                   'zip_size': round(len(data) / 1048576.0, 3), 'prime_tag': prime, 'theme_preview': previews,
                   'category_name': cats, 'tag_category': tags, 'new_hot_tag': i % 3,
                   'zip_url': HOST + 'zip/%s.zip' % name})
with open(os.path.join(OUT, 'themecfg.php'), 'w') as f:
    json.dump({'layer_themes': [], 'themes': themes}, f, indent=1)
with open(os.path.join(OUT, 'labelcfg.php'), 'w') as f:
    json.dump({'data': LABELS}, f, indent=1)
