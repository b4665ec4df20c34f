/*
 * Default module with an empty configure hook. Manifest parsing is reported as enabled unless the
 * instance is also a LibGlideModule.
 */
package app.glide;

import com.midelor.glide.LibGlideModule;

public abstract class AppGlideModule extends GlideModuleBase {

  public void configure()
  {

  }

  public boolean isManifestParsingEnabled()
  {
    return !(this instanceof LibGlideModule);
  }
}
