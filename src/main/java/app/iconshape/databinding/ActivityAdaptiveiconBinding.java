/*
 * Holds final, typed references to 52 views of one activity layout: a back button, a preview row,
 * a switch and its row, a GridLayout, 44 radio buttons and a section title. A subclass finds the
 * views and passes them to the single protected constructor. That constructor hands the root and
 * binding component to ViewDataBinding and stores each view once. Nothing here reads or changes a
 * view. Code that uses the binding reaches views through these public fields instead of looking
 * them up by id.
 */
package app.iconshape.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract because it leaves the ViewDataBinding lifecycle methods, such as rebinding, variables
 * and field changes, to a subclass; this class only fixes which views exist and their types.
 */
public abstract class ActivityAdaptiveiconBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final FrameLayout content;
    @NonNull
    public final LinearLayout enableIconShapeLayout;
    @NonNull
    public final LinearLayout flowerShapeContainer;
    /**
     * Typed as appcompat's SwitchCompat, so the matching view in the layout must be that class or
     * a subclass of it for the subclass's cast to succeed.
     */
    @NonNull
    public final SwitchCompat iconThemeMaskingSwitch;
    @NonNull
    public final LinearLayout previewIcons;
    /**
     * The numbered buttons come in string order of their ids, so shape_1 is followed by shape_10
     * through shape_15 and only then by shape_2; the flower buttons follow the same pattern.
     */
    @NonNull
    public final RadioButton shape1Button;
    @NonNull
    public final RadioButton shape10Button;
    @NonNull
    public final RadioButton shape11Button;
    @NonNull
    public final RadioButton shape12Button;
    @NonNull
    public final RadioButton shape13Button;
    @NonNull
    public final RadioButton shape14Button;
    @NonNull
    public final RadioButton shape15Button;
    @NonNull
    public final RadioButton shape2Button;
    @NonNull
    public final RadioButton shape3Button;
    @NonNull
    public final RadioButton shape4Button;
    @NonNull
    public final RadioButton shape5Button;
    @NonNull
    public final RadioButton shape6Button;
    @NonNull
    public final RadioButton shape7Button;
    @NonNull
    public final RadioButton shape8Button;
    @NonNull
    public final RadioButton shape9Button;
    @NonNull
    public final RadioButton amberButton;
    @NonNull
    public final RadioButton circleButton;
    @NonNull
    public final RadioButton flower1Button;
    @NonNull
    public final RadioButton flower10Button;
    @NonNull
    public final RadioButton flower11Button;
    @NonNull
    public final RadioButton flower12Button;
    @NonNull
    public final RadioButton flower2Button;
    @NonNull
    public final RadioButton flower3Button;
    @NonNull
    public final RadioButton flower4Button;
    @NonNull
    public final RadioButton flower5Button;
    @NonNull
    public final RadioButton flower6Button;
    @NonNull
    public final RadioButton flower7Button;
    @NonNull
    public final RadioButton flower8Button;
    @NonNull
    public final RadioButton flower9Button;
    /**
     * A GridLayout, not a RadioGroup, so nothing in this class makes radio buttons mutually
     * exclusive; checking one unchecks no other unless code elsewhere does it.
     */
    @NonNull
    public final GridLayout shapeGroup;
    @NonNull
    public final RadioButton heartButton;
    @NonNull
    public final RadioButton hexagonButton;
    @NonNull
    public final RadioButton hiveButton;
    @NonNull
    public final RadioButton lemonButton;
    @NonNull
    public final RadioButton noneButton;
    @NonNull
    public final RadioButton octagonButton;
    /**
     * The only TextView among the shape fields; it sits between octagonButton and
     * roundPentagonButton because the order follows id names.
     */
    @NonNull
    public final TextView shapeOtherTitle;
    @NonNull
    public final RadioButton roundPentagonButton;
    @NonNull
    public final RadioButton roundRectangleButton;
    @NonNull
    public final RadioButton roundedSquareButton;
    @NonNull
    public final RadioButton squareButton;
    @NonNull
    public final RadioButton squareSmallCornersButton;
    @NonNull
    public final RadioButton squircleButton;
    @NonNull
    public final RadioButton stampButton;
    @NonNull
    public final RadioButton starButton;
    @NonNull
    public final RadioButton teardropButton;

    /**
     * Parameters come in the same order as the fields, and callers pass them by position; since
     * most are RadioButton, two swapped arguments still compile and silently bind the wrong view
     * to a field.
     */
    protected ActivityAdaptiveiconBinding(Object _bindingComponent, View _root, ImageView backButton, FrameLayout content,
                LinearLayout enableIconShapeLayout, LinearLayout flowerShapeContainer, SwitchCompat iconThemeMaskingSwitch,
                LinearLayout previewIcons,
                RadioButton shape1Button, RadioButton shape10Button, RadioButton shape11Button, RadioButton shape12Button,
                RadioButton shape13Button, RadioButton shape14Button, RadioButton shape15Button, RadioButton shape2Button,
                RadioButton shape3Button, RadioButton shape4Button, RadioButton shape5Button, RadioButton shape6Button,
                RadioButton shape7Button, RadioButton shape8Button, RadioButton shape9Button,
                RadioButton amberButton, RadioButton circleButton,
                RadioButton flower1Button, RadioButton flower10Button, RadioButton flower11Button, RadioButton flower12Button,
                RadioButton flower2Button, RadioButton flower3Button, RadioButton flower4Button, RadioButton flower5Button,
                RadioButton flower6Button, RadioButton flower7Button, RadioButton flower8Button, RadioButton flower9Button,
                GridLayout shapeGroup,
                RadioButton heartButton, RadioButton hexagonButton, RadioButton hiveButton, RadioButton lemonButton,
                RadioButton noneButton, RadioButton octagonButton,
                TextView shapeOtherTitle, RadioButton roundPentagonButton,
                RadioButton roundRectangleButton, RadioButton roundedSquareButton, RadioButton squareButton,
                RadioButton squareSmallCornersButton, RadioButton squircleButton, RadioButton stampButton,
                RadioButton starButton, RadioButton teardropButton) {
        // The third argument tells ViewDataBinding how many observable local fields to track; zero
        // means no observable is ever registered for change callbacks.
        super(_bindingComponent, _root, 0);
        // Each field is final and set exactly once here, so the references cannot be swapped after
        // construction, though the views themselves stay mutable.
        this.backButton = backButton;
        this.content = content;
        this.enableIconShapeLayout = enableIconShapeLayout;
        this.flowerShapeContainer = flowerShapeContainer;
        this.iconThemeMaskingSwitch = iconThemeMaskingSwitch;
        this.previewIcons = previewIcons;
        this.shape1Button = shape1Button;
        this.shape10Button = shape10Button;
        this.shape11Button = shape11Button;
        this.shape12Button = shape12Button;
        this.shape13Button = shape13Button;
        this.shape14Button = shape14Button;
        this.shape15Button = shape15Button;
        this.shape2Button = shape2Button;
        this.shape3Button = shape3Button;
        this.shape4Button = shape4Button;
        this.shape5Button = shape5Button;
        this.shape6Button = shape6Button;
        this.shape7Button = shape7Button;
        this.shape8Button = shape8Button;
        this.shape9Button = shape9Button;
        this.amberButton = amberButton;
        this.circleButton = circleButton;
        this.flower1Button = flower1Button;
        this.flower10Button = flower10Button;
        this.flower11Button = flower11Button;
        this.flower12Button = flower12Button;
        this.flower2Button = flower2Button;
        this.flower3Button = flower3Button;
        this.flower4Button = flower4Button;
        this.flower5Button = flower5Button;
        this.flower6Button = flower6Button;
        this.flower7Button = flower7Button;
        this.flower8Button = flower8Button;
        this.flower9Button = flower9Button;
        // shapeGroup's place in this list follows its id name, not its role as a container in the
        // layout.
        this.shapeGroup = shapeGroup;
        this.heartButton = heartButton;
        this.hexagonButton = hexagonButton;
        this.hiveButton = hiveButton;
        this.lemonButton = lemonButton;
        this.noneButton = noneButton;
        this.octagonButton = octagonButton;
        this.shapeOtherTitle = shapeOtherTitle;
        this.roundPentagonButton = roundPentagonButton;
        this.roundRectangleButton = roundRectangleButton;
        this.roundedSquareButton = roundedSquareButton;
        this.squareButton = squareButton;
        this.squareSmallCornersButton = squareSmallCornersButton;
        this.squircleButton = squircleButton;
        this.stampButton = stampButton;
        this.starButton = starButton;
        this.teardropButton = teardropButton;
    }
}
