# Writes the stub server's theme data (stubs/server/data/theme-server.example/theme/...): the catalogue, the
# label config, one plain one-colour preview PNG per theme and a small theme zip each (wallpaper, icon config and
# one-colour icon images). Run it again after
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


def png(w, h, rgb, shown=None):
    # shown(x, y) -> False leaves that pixel transparent (an RGBA image); without it the image is opaque RGB
    px = lambda x, y: bytes(rgb) + (b'' if shown is None else (b'\xff' if shown(x, y) else b'\x00'))
    raw = b''.join(b'\x00' + b''.join(px(x, y) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2 if shown is None else 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


# A theme's icons (icon_pack_cfg.xml): Mail gets the theme's own image; any other app's icon is scaled onto
# the back image, cut round by the mask (opaque outside a circle) and framed by the upon image (a ring).
ICON_CFG = '''<?xml version="1.0" encoding="utf-8"?>
<resources>
    <iconback img1="iconback"/>
    <iconmask img="iconmask"/>
    <iconupon img1="iconupon"/>
    <scale factor="0.8"/>
    <item component="ComponentInfo{com.example.mail/com.example.mail.MainActivity}" drawable="mail"/>
</resources>
'''
MAIL_RGB = (250, 210, 40)
dist = lambda x, y: ((x - 47.5) ** 2 + (y - 47.5) ** 2) ** 0.5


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
        # flat: the app unzips into the theme's own folder; a fixed date keeps the zips the same run after run
        put = lambda path, data: z.writestr(zipfile.ZipInfo(path, (2026, 12, 18, 12, 0, 0)), data, zipfile.ZIP_DEFLATED)
        put('icon_pack_cfg.xml', ICON_CFG)
        put('iconback.png', png(96, 96, rgb))
        put('iconmask.png', png(96, 96, (0, 0, 0), lambda x, y: dist(x, y) > 48))
        put('iconupon.png', png(96, 96, (255, 255, 255), lambda x, y: 40 < dist(x, y) <= 44))
        put('mail.png', png(96, 96, MAIL_RGB))
        put('wallpaper.png', png(90, 160, rgb))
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
