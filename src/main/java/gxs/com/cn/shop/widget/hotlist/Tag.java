/*
 * Plain id and title pair for one tag shown by TagListView.
 */
package gxs.com.cn.shop.widget.hotlist;

public class Tag {

    private int id;
    private String title;

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
