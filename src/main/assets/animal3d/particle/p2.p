p2
- Count -
min: 0
max: 50
- Spawn Width -
highMin: 1080.0
highMax: 1080.0
- Spawn Height -
highMin: 1920.0
highMax: 1920.0
- Scale -
lowMin: 8.0
highMax: 20.0
- Spread -
lowMin: 0.0
highMax: 30.0
- Image Path -
particle.png
