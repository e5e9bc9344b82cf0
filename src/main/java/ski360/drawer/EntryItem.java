/*
 * Holds one drawer entry with a title, a url and a drawable, all set only in the constructor;
 * isSection returns false, which tells it apart from SectionItem headers.
 */
package ski360.drawer;

import android.graphics.drawable.Drawable;

public class EntryItem implements Item{

    private String title;
    private String url;
    private Drawable drawable;

    public EntryItem(String _title, String _url, Drawable _drawable) {
        this.title = _title;
        this.url = _url;
        this.drawable = _drawable;
    }

    @Override
    public Boolean isSection() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
    public Drawable getDrawable() {
        return drawable;
    }
}
