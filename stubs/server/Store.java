/*
 * Stand-in for the app's server data (see StubServer): the in-memory model, loaded from the seed
 * file /server/seed.json (teachers with courses, modes, areas, week hours and pictures; course
 * grades, groups, categories and modes). Users, orders and the rest are made by requests.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static final class Teacher {
        JsonObject info;
        final List<JsonObject> areas = new ArrayList<>();
        final List<Course> courses = new ArrayList<>();
        final List<JsonObject> pictures = new ArrayList<>();
        /** Free hours per weekday, index 0 is Monday. */
        int[][] week;
        double lon, lat;
        /** Booked slots: node date -> order id. */
        final Map<String, String> taken = new HashMap<>();
    }

    static final class Course {
        Teacher teacher;
        JsonObject info;
        double price;
        final List<String> modes = new ArrayList<>();
    }

    static final class User {
        JsonObject info;
        String password;
        double balance;
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> accounts = new ArrayList<>();
        final List<JsonObject> demands = new ArrayList<>();
        final List<JsonObject> journal = new ArrayList<>();
    }

    JsonArray grades = new JsonArray();
    final JsonArray modes = new JsonArray();
    /** category id -> {grade, group, category} */
    final Map<String, JsonObject[]> categories = new HashMap<>();
    final Map<String, String> modeNames = new HashMap<>();
    final Map<String, Teacher> teachers = new LinkedHashMap<>();
    final Map<String, Course> courses = new HashMap<>();
    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    private int seq = 1000;

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE).format(date);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" or a bare "yyyy-MM-dd"; null when neither. */
    static Date parse(String text) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(DATE).parse(text.trim());
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim());
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    void load(String base) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        if (in == null) throw new IOException("seed /server/seed.json not found");
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String created = now();
        grades = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("grades")) {
            JsonObject grade = g.getAsJsonObject().deepCopy();
            JsonArray groups = new JsonArray();
            for (JsonElement p : grade.getAsJsonArray("groups")) {
                JsonObject group = p.getAsJsonObject().deepCopy();
                JsonArray cats = new JsonArray();
                for (JsonElement c : group.getAsJsonArray("categories")) {
                    JsonObject cat = c.getAsJsonObject();
                    cats.add(cat);
                    categories.put(cat.get("courseCategoryID").getAsString(),
                            new JsonObject[] {grade, group, cat});
                }
                group.remove("categories");
                group.add("courseCategoryInfoList", cats);
                groups.add(group);
            }
            grade.remove("groups");
            grade.add("courseGroupInfoList", groups);
            grades.add(grade);
        }
        for (JsonElement m : seed.getAsJsonArray("modes")) {
            JsonObject mode = m.getAsJsonObject();
            modes.add(mode);
            modeNames.put(mode.get("courseModeID").getAsString(), mode.get("courseModeName").getAsString());
        }
        JsonObject places = seed.getAsJsonObject("places");
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            JsonObject s = e.getAsJsonObject();
            Teacher t = new Teacher();
            String id = s.get("userID").getAsString();
            JsonObject info = new JsonObject();
            for (String key : new String[] {"userID", "userNickname", "userFirstName", "userSecondName",
                    "userIntro", "teacherPhone", "teacherUniversity", "teacherMajor", "teacherIntro"}) {
                info.addProperty(key, s.get(key).getAsString());
            }
            info.addProperty("userGender", s.get("userGender").getAsInt());
            info.addProperty("teacherGrade", s.get("teacherGrade").getAsInt());
            info.addProperty("userHeadImage", base + "/image/" + id + ".png");
            info.addProperty("userStatus", 1);
            info.addProperty("phoneAuth", 3);
            info.addProperty("realNameAuth", 3);
            info.addProperty("teacherAuth", 3);
            t.info = info;
            t.lon = Double.parseDouble(s.get("longitude").getAsString());
            t.lat = Double.parseDouble(s.get("latitude").getAsString());
            int n = 0;
            for (JsonElement a : s.getAsJsonArray("areas")) {
                JsonArray codes = a.getAsJsonArray();
                JsonObject area = new JsonObject();
                area.addProperty("areaID", id + "A" + (++n));
                area.addProperty("teacherID", id);
                area.addProperty("provinceID", codes.get(0).getAsString());
                area.addProperty("cityID", codes.get(1).getAsString());
                area.addProperty("districtID", codes.get(2).getAsString());
                area.addProperty("provinceName", places.get(codes.get(0).getAsString()).getAsString());
                area.addProperty("cityName", places.get(codes.get(1).getAsString()).getAsString());
                area.addProperty("districtName", places.get(codes.get(2).getAsString()).getAsString());
                area.addProperty("createDate", created);
                area.addProperty("updateDate", created);
                t.areas.add(area);
            }
            for (JsonElement c : s.getAsJsonArray("courses")) {
                JsonObject sc = c.getAsJsonObject();
                JsonObject[] cat = categories.get(sc.get("courseCategoryID").getAsString());
                Course course = new Course();
                course.teacher = t;
                course.price = Double.parseDouble(sc.get("coursePrice").getAsString());
                JsonObject ci = new JsonObject();
                ci.addProperty("availableCourseID", sc.get("availableCourseID").getAsString());
                ci.addProperty("teacherID", id);
                ci.addProperty("courseGradeID", cat[0].get("courseGradeID").getAsString());
                ci.addProperty("courseGroupID", cat[1].get("courseGroupID").getAsString());
                ci.addProperty("courseCategoryID", cat[2].get("courseCategoryID").getAsString());
                ci.addProperty("courseGradeName", cat[0].get("courseGradeName").getAsString());
                ci.addProperty("courseGroupName", cat[1].get("courseGroupName").getAsString());
                ci.addProperty("courseCategoryName", cat[2].get("courseCategoryName").getAsString());
                ci.addProperty("coursePrice", sc.get("coursePrice").getAsString());
                ci.addProperty("availableCourseAddress", "");
                ci.addProperty("availableCourseDesc", sc.get("availableCourseDesc").getAsString());
                ci.addProperty("createDate", created);
                ci.addProperty("updateDate", created);
                JsonArray modeList = new JsonArray();
                for (JsonElement m : sc.getAsJsonArray("modes")) {
                    String modeID = m.getAsString();
                    course.modes.add(modeID);
                    JsonObject mode = new JsonObject();
                    mode.addProperty("courseModeID", modeID);
                    mode.addProperty("courseModeName", modeNames.get(modeID));
                    modeList.add(mode);
                }
                ci.add("availableCourseModeList", modeList);
                course.info = ci;
                t.courses.add(course);
                courses.put(ci.get("availableCourseID").getAsString(), course);
            }
            JsonArray week = s.getAsJsonArray("week");
            t.week = new int[7][];
            for (int d = 0; d < 7; d++) {
                JsonArray hours = week.get(d).getAsJsonArray();
                t.week[d] = new int[hours.size()];
                for (int h = 0; h < hours.size(); h++) t.week[d][h] = hours.get(h).getAsInt();
            }
            n = 0;
            for (JsonElement p : s.getAsJsonArray("pictures")) {
                JsonArray pa = p.getAsJsonArray();
                JsonObject pic = new JsonObject();
                String picID = id + "P" + (++n);
                pic.addProperty("pictureID", picID);
                pic.addProperty("teacherID", id);
                pic.addProperty("userID", id);
                pic.addProperty("pictureType", pa.get(0).getAsInt());
                pic.addProperty("pictureUrl", base + "/image/" + picID + ".png");
                pic.addProperty("pictureDesc", pa.get(1).getAsString());
                pic.addProperty("createDate", created);
                pic.addProperty("updateDate", created);
                t.pictures.add(pic);
            }
            teachers.put(id, t);
        }
    }
}
