/*
 * A drawer section header that holds only a title; isSection always returns true for it.
 */
package ski360.drawer;

public class SectionItem implements Item{

    private String title;

    public SectionItem(String _title) {
        this.title = _title;
    }

    @Override
    public Boolean isSection() {
        return true;
    }

    public String getTitle() {
        return title;
    }
}
