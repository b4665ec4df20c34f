/*
 * Abstract data-binding base that holds an image view and an included native ad binding; a
 * concrete subclass supplies the actual views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTemplateBinding extends ViewDataBinding {

    @NonNull
    public final ImageView image;

    @NonNull
    public final NativeAdBinding mediumTemplate;

    protected ImageTemplateBinding(Object _bindingComponent, View _root, ImageView imageView, NativeAdBinding mediumTemplate) {
        // Declares one observed local field, which the subclass reports to onFieldChange as id 0.
        super(_bindingComponent, _root, 1);
        this.image = imageView;
        this.mediumTemplate = mediumTemplate;
    }
}
