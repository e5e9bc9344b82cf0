/*
 * Lets drawer entries and section headers share one list, told apart by isSection.
 */
package ski360.drawer;

public interface Item {
    public Boolean isSection();
}
