/*
 * Immutable value for one offer-wall row: type is the key OfferWallTest searches rows by, such as
 * "daily_login"; iconRes, title and description are what OfferAdapter2 shows.
 */
package unnamed;

/**
 * One offer of the offer wall.
 */
public class OfferItem {
    private final String type;
    private final int iconRes;
    private final String title;
    private final String description;

    public OfferItem(String type, int iconRes, String title, String description) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
