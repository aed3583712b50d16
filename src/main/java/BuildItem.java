/*
 * Describes one candidate build (settlement, city, road or development card) with a priority, an
 * optional target node and the roads that lead to it, and prices it from the cost tables in Colors
 * through the Resources helpers. getCost prices either the item alone or the item plus its
 * connecting roads. getFullCost prices from the piece count and bonus flag set by setCount
 * instead. toString joins the type name, priority, route-inclusive cost and a type-specific detail
 * into one line.
 */
import java.util.Vector;

/**
 * Represents a build item that player can place on the map.
 *
 * The type code indexes TYPE_NAMES: settlement (1), city (2),
 * road (3), development card (4).
 */
public final class BuildItem {

    /**
     * toString indexes this array directly with the type code, so type must stay between 0 and 4;
     * type 0 comes from the no-argument constructor.
     */
    private static String[] TYPE_NAMES = {"Undefined", "Settlement", "City",
                                             "Road", "Devcard"};

    private int type;
    /**
     * Number of roads to build before a settlement can be reached; used only for type 1.
     */
    private int roadCount;
    /**
     * pieceCount and withBonus are read only by getFullCost.
     */
    private int pieceCount;
    private Node detail;
    private int priority;
    private boolean withBonus;
    /**
     * Road links of a type 3 item; its size is the number of roads priced by getCost(true).
     */
    private Vector route;

    public BuildItem() {
        this(0);
    }

    /**
     * Creates a BuildItem.
     */
    public BuildItem(int type) {
        this.type = type;
        // Every item starts at priority 100 until setPriority changes it.
        this.priority = 100;
    }

    /**
     * Returns code describing item category.
     */
    public final int getType() {
        return type;
    }

    /**
     * Returns game object detail.
     */
    public final Node getDetail() {
        return detail;
    }

    /**
     * Sets game object detail.
     */
    public final void setDetail(Node detail) {
        this.detail = detail;
    }

    public final int getRoadCount() {
        return roadCount;
    }

    public final void setRoadCount(int count) {
        roadCount = count;
    }

    /**
     * Sets the inputs of getFullCost: the number of road costs, and whether a settlement cost is
     * added on top.
     */
    public final void setCount(int count, boolean withBonus) {
        pieceCount = count;
        this.withBonus = withBonus;
    }

    public final Vector getRoute() {
        return route;
    }
    public final void setRoute(Vector route) {
        this.route = route;
    }

    public final int getPriority() {
        return priority;
    }
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns cost to make this item.
     */
    public final int[] getCost(boolean withRoute) {

        switch (type) {
            case 1:
                // With roadCount 2 and withRoute, the cost is two road costs plus one settlement
                // cost; without withRoute only one road cost is returned, the price of the next
                // single piece.
                if (roadCount > 0) {
                    if (withRoute) {
                        int[] c =
                            Resources.scale(Colors.ROAD_COST, roadCount);
                        return Resources.add(c, Colors.SETTLEMENT_COST);
                    }
                    else {
                        return Colors.ROAD_COST;
                    }
                }
                return Colors.SETTLEMENT_COST;

            case 2:
                return Colors.CITY_COST;

            case 3:
                // A three-link route with withRoute costs three roads; a single-link route, or
                // withRoute false, costs one road.
                if (route.size() != 1 && withRoute) {
                    return Resources.scale(Colors.ROAD_COST, route.size());
                }
                return Colors.ROAD_COST;

            case 4:
                return Colors.DEVCARD_COST;

            default:
                // Any other code, including the 0 of the no-argument constructor, yields null.
                return null;
        }
    }

    /**
     * Returns full cost to make this item.
     */
    public final int[] getFullCost() {
        // For settlements and roads the full cost ignores roadCount and route and uses pieceCount:
        // a count of 3 with the bonus flag gives three road costs plus one settlement cost.
        if (type == 1 || type == 3) {
            int[] cost = Resources.scale(Colors.ROAD_COST, pieceCount);
            if (withBonus) {
                cost = Resources.add(cost, Colors.SETTLEMENT_COST);
            }
            return cost;
        }
        else {
            return getCost(false);
        }
    }



    public final String toString() {
        String text = TYPE_NAMES[type] + " - priority: " + priority + ", cost: "
            + Resources.toText(getCost(true)) + " | ";

        switch (type) {
            case 1:
                if (roadCount > 0) {
                    text += "with " + roadCount + " roads to ";
                }
                text += detail.toString();
                break;

            case 2:
                text += detail.toString();
                break;

            case 3:
                int len = route.size();
                text += "length " + len;
                if (len > 0) {
                    RoadRoute rw = new RoadRoute(route);
                    // The endpoints are read as the first two elements of the vector, start first.
                    Vector eps = rw.endpoints();
                    if (eps.size() > 0) {
                        text += " start: " + eps.elementAt(0) + " end: " + eps.elementAt(1);
                    }
                }
                break;
            default:
        }
        return text;
    }
}
