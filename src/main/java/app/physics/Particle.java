/*
 * Holds per-particle motion, fade and scale state on top of PhysicsBody and seeds it with random
 * values in the constructor. checkBounds tests whether the body's center has drifted past the
 * screen edges and hands off to respawn, which a subclass overrides to re-seed the particle. The
 * constructor casts itself to ResettingParticle, so instances are expected to be of that subclass.
 */
package app.physics;

import com.badlogic.gdx.math.Vector2;

import core.Globals;

import java.util.Random;

public class Particle extends PhysicsBody {
   float friction;
   final Vector2 start;
   final Vector2 end;
   Vector2 velocity2;
   Vector2 acceleration;
   final Vector2 offset;
   float radius;
   double time;
   float lifespan;
   float age;
   float startAlpha;
   float endAlpha;
   float scaleX;
   float scaleY;
   boolean active;
   float spin;
   float fadeIn;
   float fadeOut;
   float maxAlpha;
   float gravity;
   float damping;
   final Vector2 bounds2;

   public Particle(float x, float y, float particleWidth, float particleHeight) {
      super(x, y, particleWidth, particleHeight);
      this.velocity2 = new Vector2();
      this.gravity = 2.0F;
      this.damping = 0.92F;
      this.acceleration = new Vector2();
      this.radius = 10.0F;
      this.friction = 0.1F;
      this.active = false;
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.spin = 1.0F;
      this.fadeIn = 1.0F;
      this.fadeOut = 1.0F;
      this.startAlpha = 1.0F;
      this.endAlpha = 0.0F;
      this.lifespan = 0.0F;
      this.age = 0.0F;
      this.maxAlpha = 1.0F;
      this.start = new Vector2(x, y);
      this.end = new Vector2(x, y);
      this.offset = new Vector2(0.0F, 0.0F);
      this.bounds2 = new Vector2(particleWidth / 2.0F, particleHeight / 2.0F);
      // randomize the initial motion and fade values
      ResettingParticle resetting = (ResettingParticle)this;
      Random random = new Random();
      resetting.end.set(resetting.center);
      // Horizontal speed falls in [10, 80) and vertical speed in [5, 20); offset keeps a copy of
      // this starting velocity.
      float velX = 70.0F * random.nextFloat() + 10.0F;
      float velY = 15.0F * random.nextFloat() + 5.0F;
      resetting.velocity.x = velX;
      resetting.velocity.y = velY;
      resetting.offset.x = resetting.velocity.x;
      resetting.offset.y = resetting.velocity.y;
      // Radius is a whole number from 6 to 11, start alpha falls in [0.6, 1.0) and lifespan in
      // [0.4, 2.0), and endAlpha is set equal to startAlpha.
      resetting.radius = 6.0F + (float)random.nextInt(6);
      resetting.fadeIn = 0.4F + 0.6F * random.nextFloat();
      float startAlpha = 0.6F + 0.4F * random.nextFloat();
      float lifespan = 0.4F + 1.6F * random.nextFloat();
      resetting.fadeIn = 0.0F;
      resetting.fadeOut = 0.0F;
      resetting.startAlpha = startAlpha;
      resetting.endAlpha = startAlpha - 0.0F;
      resetting.age = 0.0F;
      resetting.lifespan = lifespan;
      resetting.active = true;
   }

   // respawns the particle once it has left the screen sideways or at the bottom
   protected final void checkBounds() {
      Vector2 position = this.center;
      float x = position.x;
      float halfWidth = this.bounds2.x;
      // The side margin is 1.5 × half-width × maxAlpha; with half-width 10 and maxAlpha 1, respawn
      // happens once x < -15 or x > screenWidth + 15.
      if (x < -halfWidth * this.maxAlpha * 1.5F || x > halfWidth * this.maxAlpha * 1.5F + Globals.screenWidth) {
         this.respawn();
      }

      float y = position.y;
      // Only the bottom edge is checked vertically, with a margin of half-height × maxAlpha past
      // screenHeight.
      if (y > Globals.screenHeight + this.bounds2.y * this.maxAlpha) {
         this.respawn();
      }

   }

   /**
    * checkBounds reaches the override in ResettingParticle through dynamic dispatch.
    */
   protected void respawn() {
      throw null;
   }
}
