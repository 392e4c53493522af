/*
 * A TextView counterpart of AvenirEditTextView that sets one of the bundled Avenir typefaces from
 * the avenirFont XML attribute. Each constructor calls init after super. init turns the
 * attribute's integer into a string resource, loads fonts/ plus that name plus .otf from assets,
 * and applies it, so the chosen face replaces any typeface the style set.
 */
package daniel.rocha.carnaval2015.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import daniel.rocha.carnaval2015.R;

public class AvenirTextView extends AppCompatTextView {

    /**
     * Resource text of the selected font. It doubles as the file name, without extension, of the
     * asset that was loaded.
     */
    String customFont;

    public AvenirTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AvenirTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {

        // Obtain a typed array of attributes
        // Set the default font and change it if specified in xml

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvenirTextView);
        // When absent it is 0, which means the default font.
        int fontPosition = typedArray.getInteger(R.styleable.AvenirTextView_avenirFont, 0);

        int font;

        // Only 1 through 11 select a specific face. Every other integer, such as 12 or -1, uses
        // Heavy, identical to choosing 5. For example, avenirFont 3 resolves R.string.Avenir_Book.
        switch (fontPosition) {
            case 1:
                font = R.string.Avenir_Black;
                break;
            case 2:
                font = R.string.Avenir_Black_Oblique;
                break;
            case 3:
                font = R.string.Avenir_Book;
                break;
            case 4:
                font = R.string.Avenir_Book_Oblique;
                break;
            case 5:
                font = R.string.Avenir_Heavy;
                break;
            case 6:
                font = R.string.Avenir_Heavy_Oblique;
                break;
            case 7:
                font = R.string.Avenir_Light;
                break;
            case 8:
                font = R.string.Avenir_Light_Oblique;
                break;
            case 9:
                font = R.string.Avenir_Medium;
                break;
            case 10:
                font = R.string.Avenir_Medium_Oblique;
                break;
            case 11:
                font = R.string.Avenir_Oblique;
                break;
            default:
                font = R.string.Avenir_Heavy;
                break;
        }

        // The asset file name comes only from this resource text, so renaming either the string or
        // the .otf file breaks the lookup.
        customFont = getResources().getString(font);
        //Font path
        String fontPath = "fonts/" + customFont + ".otf";

        //Typeface
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

        //Setting
        setTypeface(tf);

        //Recycle
        typedArray.recycle();

    }
}
