/*
 * xUtils table mapping for saved search keywords: each row holds a keyword and an id the database
 * generates on insert.
 */
package gxs.com.cn.shop.dao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "search_history")
public class DaoShopSearchHistory {
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "keyword")
    public String keyword;
}
