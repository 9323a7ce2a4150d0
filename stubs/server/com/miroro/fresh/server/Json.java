/*
 * Stand-in for the app's backend (not the real server): JSON helpers shared by the paths
 * (one ObjectMapper, dates as the app reads them, a page of a list, distances).
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class Json {

    /** Money stays exact (BigDecimal), dates are written as the app's ObjectMapperFactory reads them. */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .setNodeFactory(JsonNodeFactory.withExactBigDecimals(true))
            .setDateFormat(new SimpleDateFormat(Json.DATE_FORMAT));

    /** The app parses dates with this pattern. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Json() {
    }

    public static ObjectNode object() {
        return MAPPER.createObjectNode();
    }

    public static ArrayNode array() {
        return MAPPER.createArrayNode();
    }

    /** A copy of a node, so a reply does not share the state's node. */
    public static <T extends JsonNode> T copy(T node) {
        @SuppressWarnings("unchecked")
        T copy = (T) node.deepCopy();
        return copy;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return format(new Date());
    }

    public static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * One page (1-based) of a list, shaped like the app's PageInfo beans:
     * {pageNum, pageSize, total, pages, hasNextPage, list}.
     */
    public static ObjectNode page(List<? extends JsonNode> all, int page, int limit) {
        if (page < 1) {
            page = 1;
        }
        if (limit < 1) {
            limit = 10;
        }
        int from = Math.min((page - 1) * limit, all.size());
        int to = Math.min(from + limit, all.size());
        ArrayNode list = array();
        for (JsonNode item : all.subList(from, to)) {
            list.add(item);
        }
        ObjectNode info = object();
        info.put("pageNum", page);
        info.put("pageSize", limit);
        info.put("total", all.size());
        info.put("pages", (all.size() + limit - 1) / limit);
        info.put("hasNextPage", to < all.size());
        info.set("list", list);
        return info;
    }

    /** Great-circle distance in metres between two lat/lng points. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
