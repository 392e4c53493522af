package daniel.rocha.carnaval2015.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.text.NumberFormat;
import java.text.Normalizer;
import java.util.Locale;

public class StringHelper {

    /**
     * Removes accents and other combining marks: "Lapa São Jorge" becomes "Lapa Sao Jorge".
     */
    public static String removeAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Upper-cases the first letter of every word and leaves the other letters as they are; null
     * stays null.
     */
    public static String upperCaseFirstLetterOfEachWord(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    public static String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Groups thousands with commas: 15000 becomes "15,000".
     */
    public static String formatNumberWithCommmas(int number) {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /**
     * Opens an e-mail app with the addresses and subject filled in; nothing happens when no app
     * handles e-mail.
     */
    public static void composeEmail(Context context, String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException("StringHelper", e);
        }
    }
}
