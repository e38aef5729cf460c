// Stand-in for the Places web service (a server that can't be had here): place search by
// location, radius and type, twenty a page, and place details by reference, over the car parks of
// the data file stubs/places.tsv (name, lat, lng, types, reference, address, phone, rating, website).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PlacesWebService extends WebServiceStandIn {
    static final int PAGE_SIZE = 20;

    private final List<String[]> places = new ArrayList<String[]>();

    public PlacesWebService(String dataFile) throws IOException {
        super();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                places.add(line.split("\t"));
    }

    @Override
    protected String answer(String path, Map<String, String> params) {
        // Any non-empty key is accepted; the public service checks it.
        if (params.get("key") == null || params.get("key").isEmpty())
            return "{\"status\":\"REQUEST_DENIED\"}";
        if (path.endsWith("/place/details/json")) {
            for (String[] p : places)
                if (p[4].equals(params.get("reference")))
                    return "{\"status\":\"OK\",\"result\":{\"name\":" + quote(p[0]) + ",\"formatted_address\":" + quote(p[5])
                        + ",\"international_phone_number\":" + quote(p[6]) + ",\"rating\":" + p[7] + ",\"website\":" + quote(p[8]) + "}}";
            return "{\"status\":\"NOT_FOUND\"}";
        }
        if (!path.endsWith("/place/search/json"))
            return "{\"status\":\"INVALID_REQUEST\"}";
        double lat, lng, radius;
        int from;
        try {
            String[] location = params.get("location").split(",");
            lat = Double.parseDouble(location[0]);
            lng = Double.parseDouble(location[1]);
            radius = Double.parseDouble(params.get("radius"));
            // The page token is the decimal index of the page's first result, unlike the public
            // service's opaque token.
            from = params.containsKey("pagetoken") ? Integer.parseInt(params.get("pagetoken")) : 0;
        } catch (RuntimeException e) {
            return "{\"status\":\"INVALID_REQUEST\"}";
        }
        String type = params.get("types");
        List<String[]> found = new ArrayList<String[]>();
        // Results keep the data file's order, not the public service's ranking by prominence.
        for (String[] p : places)
            if (distance(lat, lng, Double.parseDouble(p[1]), Double.parseDouble(p[2])) <= radius
                    && (type == null || Arrays.asList(p[3].split(",")).contains(type)))
                found.add(p);
        if (found.isEmpty())
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"results\":[");
        int to = Math.min(from + PAGE_SIZE, found.size());
        for (int i = from; i < to; i++) {
            String[] p = found.get(i);
            json.append(i > from ? "," : "").append("{\"name\":").append(quote(p[0]))
                .append(",\"geometry\":{\"location\":{\"lat\":").append(p[1]).append(",\"lng\":").append(p[2]).append("}}")
                .append(",\"types\":[").append(quote(p[3]).replace(",", "\",\"")).append("],\"reference\":").append(quote(p[4]))
                .append(",\"vicinity\":").append(quote(p[5])).append(",\"rating\":").append(p[7]).append('}');
        }
        json.append(']');
        if (to < found.size())
            json.append(",\"next_page_token\":").append(quote("" + to));
        return json.append('}').toString();
    }
}
