/*
 * Draws a physics body as a tinted texture quad. setColor turns a packed Android color int into
 * 0–1 float channels and leaves alpha as it was. draw applies that tint to the batch, draws the
 * texture at the body's center with the size of its bounds, then resets the batch tint to opaque
 * white so later draws are not tinted.
 */
package app.physics;

import android.graphics.Color;

import com.badlogic.gdx.math.Vector2;

import render.DrawBatch;

import texture.GlTexture;

public final class ColoredBody extends PhysicsBody {
   private float red;
   private float green;
   private float blue;
   private float alpha;
   float opacity = 1.0F;
   final Vector2 size;
   final Vector2 origin;
   Vector2 anchor;

   public ColoredBody(float x, float y, float bodyWidth, float bodyHeight) {
      super(x, y, bodyWidth, bodyHeight);
      this.red = this.green = this.blue = this.alpha = 1.0F;
      this.size = new Vector2(bodyWidth, bodyHeight);
      this.origin = new Vector2(x, y);
   }

   public final void setColor(int color) {
      // Each channel is divided by 255, so a color of 0xFF8000 gives red 1.0, green about 0.502
      // and blue 0.
      this.red = (float)Color.red(color) / 255.0F;
      this.green = (float)Color.green(color) / 255.0F;
      this.blue = (float)Color.blue(color) / 255.0F;
   }

   public final void draw(DrawBatch batch, GlTexture texture) {
      batch.setColor(this.red, this.green, this.blue, this.alpha);
      Vector2 position = this.center;
      batch.draw(texture, position.x, position.y, this.bounds.width, this.bounds.height);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
   }
}
