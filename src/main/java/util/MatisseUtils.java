package util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.MimeType;

import java.util.Set;

/**
 * Opens the gallery picker for pictures or videos of the given types; the choice comes back to
 * the fragment's onActivityResult under requestCode (read it with MatisseResults).
 */
public final class MatisseUtils {
    private MatisseUtils() {
    }

    /**
     * @param maxSelectable how many items may be picked (more than one allows several)
     * @param capture       whether the picker may offer taking a new picture (left to the picker)
     */
    public static void openPicker(Fragment fragment, int requestCode, Set<MimeType> types, int maxSelectable, boolean capture) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimes = new String[types.size()];
        int i = 0;
        for (MimeType type : types) {
            mimes[i++] = type.toString();
        }
        intent.setType(mimes.length == 1 ? mimes[0] : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        fragment.startActivityForResult(intent, requestCode);
    }
}
