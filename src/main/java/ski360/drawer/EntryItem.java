package ski360.drawer;

import android.graphics.drawable.Drawable;

public class EntryItem implements Item{

    private String title;
    private String url;
    private Drawable drawable;

    /**
     * The second argument is stored as the url that getUrl returns.
     */
    public EntryItem(String _title, String _subtitle, Drawable _drawable) {
        this.title = _title;
        this.url = _subtitle;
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
