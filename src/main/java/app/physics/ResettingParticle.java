/*
 * Re-seeds a particle at a random place once Particle.checkBounds finds it off screen. It uses the
 * same random ranges as the Particle constructor and also clears velocity2.
 */
package app.physics;

import com.badlogic.gdx.math.Vector2;

import core.Globals;

import java.util.Random;

final class ResettingParticle extends Particle {
   @Override
   protected final void respawn() {
      Random random = new Random();
      Vector2 position = this.center;
      position.x = random.nextFloat() * Globals.screenWidth;
      float f = random.nextFloat();
      // y is f × screenHeight/2 + screenHeight/4, so it lands in the middle half of the screen; a
      // height of 800 gives 200 to 600. x can fall anywhere across the width.
      position.y = Globals.screenHeight / 4.0F * 2.0F * f + Globals.screenHeight / 4.0F;
      // end records the new spawn point, the way the constructor sets it from center.
      this.end.x = position.x;
      this.end.y = position.y;
      float velX = random.nextFloat() * 70.0F + 10.0F;
      float velY = random.nextFloat() * 15.0F + 5.0F;
      Vector2 motion = this.velocity;
      motion.x = velX;
      motion.y = velY;
      this.offset.x = motion.x;
      this.offset.y = motion.y;
      // The motion variable is reused here to zero velocity2 in place, because the field is
      // assigned in place rather than replaced.
      motion = this.velocity2;
      motion.x = 0.0F;
      motion.y = 0.0F;
      this.fadeIn = 0.4F + 0.6F * random.nextFloat();
      float alpha = 0.6F + 0.4F * random.nextFloat();
      float lifespan = 0.4F + 1.6F * random.nextFloat();
      this.fadeIn = 0.0F;
      this.fadeOut = 0.0F;
      this.startAlpha = alpha;
      this.endAlpha = alpha - 0.0F;
      this.age = 0.0F;
      this.lifespan = lifespan;
      this.active = true;
   }

   ResettingParticle(float x, float y, float particleWdith, float particleHeight) {
      super(x, y, particleWdith, particleHeight);
   }
}
