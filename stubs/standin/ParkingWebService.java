// Stand-in for the app's parking web service (a server that can't be had here): load.php,
// unload.php and consume.php over places kept in memory with the time they were freed.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParkingWebService extends WebServiceStandIn {
    /** A consumed place is the stored one nearest to the given point within this many metres. */
    static final double CONSUME_RADIUS = 50;
    /** load.php returns the places within this many metres of the given point. */
    static final double LOAD_RADIUS = 1000;

    private final List<double[]> places = new ArrayList<double[]>();

    public ParkingWebService() throws IOException {
        super();
    }

    /** The places stored now, each {latitude, longitude, time freed}. */
    public synchronized List<double[]> places() {
        return new ArrayList<double[]>(places);
    }

    /** Forgets every place, as a new server would. */
    public synchronized void clear() {
        places.clear();
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> params) {
        double lat, lng;
        try {
            lat = Double.parseDouble(params.get("LAT"));
            lng = Double.parseDouble(params.get("LNG"));
        } catch (RuntimeException e) {
            return "{\"success\":0,\"message\":\"missing or malformed LAT/LNG\"}";
        }
        if (path.endsWith("/unload.php")) {
            places.add(new double[] {lat, lng, System.currentTimeMillis()});
            return "{\"success\":1}";
        }
        if (path.endsWith("/consume.php")) {
            double[] nearest = null;
            double best = CONSUME_RADIUS;
            for (double[] place : places) {
                double d = distance(lat, lng, place[0], place[1]);
                if (d <= best) {
                    nearest = place;
                    best = d;
                }
            }
            return places.remove(nearest) ? "{\"success\":1}" : "{\"success\":0}";
        }
        if (path.endsWith("/load.php")) {
            long minutes;
            try {
                minutes = Long.parseLong(params.get("TIME"));
            } catch (RuntimeException e) {
                return "{\"success\":0,\"message\":\"missing or malformed TIME\"}";
            }
            long since = System.currentTimeMillis() - minutes * 60000L;
            StringBuilder json = new StringBuilder("{\"success\":1,\"places\":[");
            for (double[] place : places) {
                if (place[2] >= since && distance(lat, lng, place[0], place[1]) <= LOAD_RADIUS)
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"latitude\":").append(quote("" + place[0])).append(",\"longitude\":").append(quote("" + place[1])).append('}');
            }
            return json.append("]}").toString();
        }
        return "{\"success\":0,\"message\":\"unknown service\"}";
    }
}
