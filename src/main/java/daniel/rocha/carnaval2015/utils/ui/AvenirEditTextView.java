/*
 * An EditText that applies one of the bundled Avenir typefaces, chosen in layout XML through the
 * avenirFont attribute. Both constructors call init after super. init maps the attribute's integer
 * to a string resource, loads fonts/ plus that string plus .otf from the app assets, and sets the
 * result as the typeface, replacing any face set by a style.
 */
package daniel.rocha.carnaval2015.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import daniel.rocha.carnaval2015.R;

public class AvenirEditTextView extends AppCompatEditText {

    /**
     * Resource text of the chosen font, kept after init. It is also the base name of the loaded
     * asset file.
     */
    String customFont;

    public AvenirEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AvenirEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {

        // Obtain a typed array of attributes
        // Set the default font and change it if specified in xml

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvenirEditTextView);
        // A missing attribute gives 0, which falls to the default.
        int fontPosition = typedArray.getInteger(R.styleable.AvenirEditTextView_avenirFont, 0);

        int font;

        // Values 1 to 11 each pick one face. Any other value, including negatives or 12 and up,
        // lands on Heavy, the same face as 5. For example, avenirFont 7 resolves
        // R.string.Avenir_Light.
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

        // The asset path is built only from this resource text, so the string resource and the
        // file under fonts/ must carry the same name.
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
