// Part of the stand-in for the app's API server (which can't be had): State.
package com.norbemex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in's memory: the catalogue (stubs/server/catalog.json), users by phone and by token
 * with their cars, orders, coupons and questions (and, for the older screens, contacts, pocket
 * and cash account), plan evaluations, the posts of the help and car circle pages and the SMS codes. Tests seed it directly.
 */
public class State {

    public static final String CATALOG = "stubs/server/catalog.json";

    public final JsonObject catalog;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Hotline calls reported through share.callRecord, "type:phone". */
    public final List<String> callRecords = new ArrayList<>();
    /** Evaluations of catalogue plans (appraise.tenanceRaise), newest last. */
    public final List<Evaluation> evaluations = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;
    /** Washes of all users at the catalogue's wash shops. */
    public final List<Wash> washes = new ArrayList<>();
    /** Uploaded images by name, served under /img/. */
    public final Map<String, byte[]> images = new HashMap<>();
    /** Threads of the car circle, oldest first (thread 5 the suggestions, 6 the questions to mechanics). */
    public final List<Post> posts = new ArrayList<>();
    /** Ratings of finished claims (appraise.dangerRaise), oldest first. */
    public final List<ClaimRating> claimRatings = new ArrayList<>();
    private String payKey;

    public State() {
        try {
            catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CATALOG)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("catalogue " + CATALOG + " not readable", e);
        }
    }

    public static class User {
        public int id;
        public String mobile;
        public String username;
        public String avatar = "";
        public String token;
        public int sexuality;
        public String realname = "";
        /** Driving years. */
        public int drivage;
        /** Name under which the last uploaded avatar image is kept, and its bytes. */
        public String avatarFile;
        public byte[] avatarImage;
        /** Push ids (Baidu user id and channel id) sent with the last login. */
        public String pushUserId;
        public String pushChannelId;
        public float balance;
        /** Money recharged in all; it sets the VIP level. */
        public float recharged;
        /** Last day (yyyy-MM-dd) of the VIP discount, or null. */
        public String vipUntil;
        public final List<Car> cars = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Question> questions = new ArrayList<>();
        /** Recharge orders made by card.rechange, paid or not. */
        public final List<Recharge> recharges = new ArrayList<>();
        /** Oldest first; ids grow with time. */
        public final List<Message> messages = new ArrayList<>();
        public final List<WashTicket> washTickets = new ArrayList<>();
        public final List<TicketOrder> ticketOrders = new ArrayList<>();
        /** Shares reported through share.shareIns. */
        public int shares;
        public final List<Address> addresses = new ArrayList<>();
        public final List<Feedback> feedbacks = new ArrayList<>();
        /** Detection reports of the user's cars, written by the mechanics. */
        public final List<Report> reports = new ArrayList<>();
        public final List<GiftCard> giftCards = new ArrayList<>();
        /** The catalogue's certification gift has been taken. */
        public boolean certGiftTaken;
        /** The chosen exclusive mechanic (catalogue mechanics mec_id), or 0. */
        public int mechanicId;
        /** Home-visit contacts (user.contactEdit). */
        public final List<Contact> contacts = new ArrayList<>();
        /** Bought plans in the pocket (mine.pocket). */
        public final List<PocketItem> pocket = new ArrayList<>();
        /** Lines of the cash account (mine.finance), oldest first. */
        public final List<FinanceRecord> finance = new ArrayList<>();
        /** The part of the balance that may be withdrawn (cash back). */
        public float cash;
        /** The group-buy insurance (order.submitInsure), or null. */
        public Insurance insurance;
        /** The insurance appointment (insure.Addappointment), or null. */
        public Appointment appointment;
        /** Quote orders sent to insurers (insure.addInsureOrder), "insId:shopId". */
        public final List<String> insureOrders = new ArrayList<>();
        /** The claim the service handles for the user, or null. */
        public Claim claim;

        public Car car(int id) {
            for (Car car : cars) {
                if (car.id == id) {
                    return car;
                }
            }
            return null;
        }

        /** The default car, else the first, else null. */
        public Car defaultCar() {
            for (Car car : cars) {
                if (car.isdefault == 1) {
                    return car;
                }
            }
            return cars.isEmpty() ? null : cars.get(0);
        }

        /** 1 when one of the user's cars is certified. */
        public int certification() {
            for (Car car : cars) {
                if (car.certification == 1) {
                    return 1;
                }
            }
            return 0;
        }

        public int unreadReplies() {
            int count = 0;
            for (Question question : questions) {
                if (question.reply != null && !question.replyRead) {
                    count++;
                }
            }
            return count;
        }
    }

    /** Field names are those of the app's AutoBean; transient fields stay on the server. */
    public static class Car {
        public int id;
        public String auto_name;
        public String brand;
        public int brand_id;
        public String type;
        public int type_id;
        public int carStyleId;
        public String carStyleName;
        public String plate_numbers;
        public long mileage;
        /** Mileage a day. */
        public int day;
        public String vin = "";
        public String buy_date = "";
        /** Last day of the insurance, yyyy-MM-dd. */
        public String insure_time = "";
        public int isdefault;
        public int cert_status;
        public int certification;
        public String license = "";
        /** Registration day, yyyy-MM-dd: the yearly inspection falls on its anniversary. */
        public transient String register_date = "";
        /** Project ids in this car's shopping cart. */
        public transient List<Integer> cart = new ArrayList<>();
        /** Numbers of the catalogue parts chosen for the cart's projects, by part id (see cartParts). */
        public transient Map<String, Integer> cartParts = new HashMap<>();
        public transient List<Violation> violations = new ArrayList<>();
        /** The owner's name and engine number for the group-buy insurance. */
        public transient String real_name = "";
        public transient String engine = "";
        /** Ids of the group-buy insurances the car joined ("" for none). */
        public transient String group = "";
        /** The driving-permit photo last sent for certification, or null. */
        public transient byte[] permit;
        /** The insurance plan of the older plan screen: city code, start day and coverages. */
        public transient volatile String insure_city = "";
        public transient String insure_start = "";
        public transient String insure_plan = "";
    }

    public static class Violation {
        public String time;
        public String address;
        public String reason;
        public float cost;
        public float credit;
        /** 0 not yet handled (counted on the violation card), 1 handled. */
        public int status;
    }

    public static class Order {
        public int id;
        public int autoId;
        /** -1 cancelled, 0 unpaid, 1 to confirm, 2 dispatched, 3 in service, 4 done, 5 report sent. */
        public int status;
        public String service_time;
        public String address;
        public List<Integer> projects = new ArrayList<>();
        /** The car as it was when its user deleted it; null while the car is kept. */
        public Car deletedCar;
        public boolean paid;
        public int star;
        /**
         * Numbers of the catalogue parts, by part id; empty: the first part of each subproject, once
         * (the older booking chooses one of each subproject's parts).
         */
        public Map<String, Integer> parts = new HashMap<>();
        /** The user brings the parts: only labour is paid. */
        public boolean ownParts;
        /** A visit package's one service fee in place of the projects' labour, or null. */
        public Float serviceFee;
        /** The catalogue mechanic sent (mec_id), or 0. */
        public int mechanicId;
        /** The address chosen for the service (an Address id; a Contact id in the older booking), or 0. */
        public int contactId;
        public String remark = "";
        /** The invoice asked for (title, receiver, address), or null. */
        public String[] invoice;
        /** Paid from the balance, the VIP discount of the labour, and the coupons' value. */
        public float balance;
        public float discount;
        public float couponValue;
        /** Coupons used, and the package coupon the order was made from (0: none). */
        public List<Integer> coupons = new ArrayList<>();
        public int packageCoupon;
        /** The visit reply (appraise.maintainRaise): its text and how many photos came with it. */
        public String comment;
        public int photos;
        /** Order time, yyyy-MM-dd HH:mm. */
        public String c_time = LocalDateTime.now().toString().substring(0, 16).replace('T', ' ');
    }

    /** Field names are those of the app's CouponBean; times in seconds. */
    public static class Coupon {
        public int id;
        public int main_type;
        public String title;
        public String price;
        public long start_time;
        public long end_time;
        public transient boolean used;
        /** Shown in the home page's popup. */
        public transient boolean popped;
        /** Seen in the coupon list. */
        public transient boolean seen;
        public transient String remark = "";
        /**
         * A package (main_type 1): the catalogue projects it holds. A voucher: the projects whose parts
         * it pays for, 0 standing for the labour; it needs an order of basePrice or more.
         */
        public transient List<Integer> projects = new ArrayList<>();
        public transient float basePrice;
    }

    public static class Question {
        public int id;
        public int autoId;
        public String content;
        public String reply;
        public boolean replyRead;
        /** Seconds. */
        public long createTime;
        /** The uploaded photos. */
        public List<byte[]> images = new ArrayList<>();
    }

    /** Field names are those of the app's AddressBean; type 1 is the default address. */
    public static class Address {
        public int id;
        public String realname;
        public String mobile;
        public String address;
        public int type;
        public double lat;
        public double lng;
    }

    public static class Feedback {
        public int type;
        public int orderId;
        public String content;
    }

    /** A detection report: counts of checks, troubles and warnings found by a catalogue mechanic. */
    public static class Report {
        public int id;
        public int orderId;
        public int autoId;
        public int mechanicId;
        public int total;
        public int trouble;
        public int warning;
        public String remark = "";
        /** Seconds. */
        public long time;
    }

    /** Field names are those of the app's GiftCertificateBean; use_end_time is yyyy-MM-dd. */
    public static class GiftCard {
        public String title;
        public String image;
        public float real_price;
        public String use_end_time;
        public String url;
    }

    /** A recharge order of a catalogue VIP level; the pay service tells of its payment (payRecharge). */
    public static class Recharge {
        public String out_trade_no;
        public int levelId;
        public float amount;
        /** The pay type's name: alipay or weixin. */
        public String type;
        public String inviter;
        public boolean paid;
    }


    /** Field names are those of the app's MessageBean. */
    public static class Message {
        public int id;
        public int user_id;
        public int type = 1;
        public String sender = "系统消息";
        public String avatar = "";
        public String title;
        public String content;
        /** 0 unread, 1 read. */
        public int status;
        public String c_time;
        public String update_time;
    }

    /** A wash at a catalogue shop: its code (shown as a QR image) waits for the shop's scan, then it may be rated once. */
    public static class Wash {
        public int id;
        public int shopId;
        public transient User user;
        public String code;
        /** 0 waiting for the shop's scan, 1 washed. */
        public int status;
        /** Washed free (a certified car at a free shop, once a day) rather than with a ticket. */
        public boolean free;
        /** When washed, in seconds. */
        public long time;
        /** 0 until rated. */
        public int star;
        public final List<Integer> tags = new ArrayList<>();
        public String content = "";
        /** Names of the rating's photos in images. */
        public final List<String> photos = new ArrayList<>();
    }

    /** A wash ticket; expires in seconds. */
    public static class WashTicket {
        public long expires;
        public boolean used;
    }

    /** Wash tickets bought through WeChat or Alipay, waiting for the payment. */
    public static class TicketOrder {
        public int id;
        public int offerId;
        public String type;
        public boolean paid;
    }

    /** Field names are those of the app's MaintenanceVisitContactInfo; type 1 marks the default. */
    public static class Contact {
        public int id;
        public String realname;
        public String mobile;
        public String address;
        public int type;
        public String lng;
        public String lat;
    }

    /** A bought catalogue plan: status 2 unused, 3 used and to evaluate, 5 done; code is shown when used. */
    public static class PocketItem {
        public int id;
        public int planId;
        public int status = 2;
        public String code;
        public String use_end_time;
    }

    /** An evaluation of a catalogue plan: star 1 good, -1 bad. */
    public static class Evaluation {
        public int planId;
        public String mobile;
        public int star;
        public String message;
        /** yyyy-MM-dd HH:mm */
        public String time;
    }

    /** A line of the cash account; count is signed, balance is what was left after it. */
    public static class FinanceRecord {
        public int id;
        public String title;
        public float count;
        public float balance;
        public String c_time;
    }

    /** Makes, keeps and logs a new SMS code for the phone. */
    public synchronized String sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        // The code is only printed here; no SMS is sent.
        System.out.println("[api stand-in] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last SMS code sent to the phone and not yet used. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Logs in by SMS code, making the user on first login; gives the user a new token. */
    public synchronized User login(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new ApiError(ApiError.WRONG_CODE, "验证码错误");
        }
        smsCodes.remove(phone);
        return userWithNewToken(phone);
    }

    /** Seeds a logged-in user (made if new) and returns its token. */
    public synchronized String addUser(String phone) {
        return userWithNewToken(phone).token;
    }

    /** Drops the token: calls with it answer 1005 from now on. */
    public synchronized void logout(String token) {
        User user = tokens.remove(token);
        if (user != null) {
            user.token = null;
        }
    }

    /** Seeds a message sent to the user now. */
    public synchronized Message addMessage(String token, String title, String content) {
        User user = tokens.get(token);
        Message message = new Message();
        message.id = nextId++;
        message.user_id = user.id;
        message.title = title;
        message.content = content;
        message.c_time = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        message.update_time = message.c_time;
        user.messages.add(message);
        return message;
    }

    public synchronized User user(String token) {
        return tokens.get(token);
    }

    public synchronized User userByPhone(String phone) {
        return users.get(phone);
    }

    public synchronized List<User> allUsers() {
        return new ArrayList<>(users.values());
    }

    /** Seeds a car of a catalogue model (brands/series/models id); the first car is the default. */
    public synchronized Car addCar(String token, String plate, int modelId) {
        User user = tokens.get(token);
        Car car = new Car();
        for (JsonElement brand : catalog.getAsJsonArray("brands")) {
            for (JsonElement series : brand.getAsJsonObject().getAsJsonArray("series")) {
                for (JsonElement model : series.getAsJsonObject().getAsJsonArray("models")) {
                    if (model.getAsJsonObject().get("id").getAsInt() == modelId) {
                        car.brand = name(brand);
                        car.brand_id = id(brand);
                        car.type = name(series);
                        car.type_id = id(series);
                        car.carStyleId = modelId;
                        car.carStyleName = name(model);
                        car.auto_name = name(model);
                    }
                }
            }
        }
        if (car.carStyleName == null) {
            throw new IllegalArgumentException("no model " + modelId + " in the catalogue");
        }
        car.id = nextId++;
        car.plate_numbers = plate;
        car.isdefault = user.cars.isEmpty() ? 1 : 0;
        user.cars.add(car);
        return car;
    }

    /** A new car of the user with a new id, for a handler to fill; the first car is the default. */
    public synchronized Car newCar(User user) {
        Car car = new Car();
        car.id = nextId++;
        car.isdefault = user.cars.isEmpty() ? 1 : 0;
        user.cars.add(car);
        return car;
    }

    /** Seeds an order of catalogue projects for a car, waiting for confirmation. */
    public synchronized Order addOrder(String token, int carId, String serviceTime, int... projectIds) {
        User user = tokens.get(token);
        Order order = new Order();
        order.id = nextId++;
        order.autoId = user.car(carId).id;
        order.status = 1;
        order.service_time = serviceTime;
        for (int projectId : projectIds) {
            order.projects.add(project(projectId).get("id").getAsInt());
        }
        user.orders.add(order);
        return order;
    }

    /** Seeds a coupon valid for the given days from today. */
    public synchronized Coupon addCoupon(String token, String title, String price, int days) {
        Coupon coupon = new Coupon();
        coupon.id = nextId++;
        coupon.main_type = 1;
        coupon.title = title;
        coupon.price = price;
        coupon.start_time = System.currentTimeMillis() / 1000;
        coupon.end_time = coupon.start_time + days * 86400L;
        tokens.get(token).coupons.add(coupon);
        return coupon;
    }

    /** Seeds wash tickets valid for the given days from now. */
    public synchronized void addWashTickets(User user, int count, int days) {
        for (int i = 0; i < count; i++) {
            WashTicket ticket = new WashTicket();
            ticket.expires = System.currentTimeMillis() / 1000 + days * 86400L;
            user.washTickets.add(ticket);
        }
    }

    /** The user's unused tickets that have not expired, the soonest to expire first. */
    public synchronized List<WashTicket> validTickets(User user) {
        long now = System.currentTimeMillis() / 1000;
        List<WashTicket> valid = new ArrayList<>();
        for (WashTicket ticket : user.washTickets) {
            if (!ticket.used && ticket.expires >= now) {
                valid.add(ticket);
            }
        }
        valid.sort((a, b) -> Long.compare(a.expires, b.expires));
        return valid;
    }

    /** The shop's scanner reads a wash code: free at a free shop once a day for a certified car, else one ticket is used. */
    public synchronized Wash scanWash(String code) {
        for (Wash wash : washes) {
            if (wash.code.equals(code) && wash.status == 0) {
                if (washShop(wash.shopId).get("is_free").getAsInt() == 1 && wash.user.certification() == 1
                        && !freeWashUsedToday(wash.user)) {
                    wash.free = true;
                } else if (validTickets(wash.user).isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAM, "没有可用的洗车券");
                } else {
                    validTickets(wash.user).get(0).used = true;
                }
                wash.status = 1;
                wash.time = System.currentTimeMillis() / 1000;
                return wash;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "二维码无效");
    }

    /** The user's wash at the shop that waits for a scan, made with a new code if there is none. */
    public synchronized Wash openWash(User user, int shopId) {
        for (Wash wash : washes) {
            if (wash.user == user && wash.shopId == shopId && wash.status == 0) {
                return wash;
            }
        }
        Wash wash = new Wash();
        wash.id = nextId++;
        wash.shopId = shopId;
        wash.user = user;
        wash.code = "W" + wash.id + "-" + (100000 + random.nextInt(900000));
        washes.add(wash);
        return wash;
    }

    public synchronized TicketOrder addTicketOrder(User user, int offerId, String type) {
        TicketOrder order = new TicketOrder();
        order.id = nextId++;
        order.offerId = offerId;
        order.type = type;
        user.ticketOrders.add(order);
        return order;
    }

    public synchronized boolean freeWashUsedToday(User user) {
        for (Wash wash : washes) {
            if (wash.user == user && wash.free
                    && Instant.ofEpochSecond(wash.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now())) {
                return true;
            }
        }
        return false;
    }

    public JsonObject washShop(int id) {
        for (JsonElement shop : catalog.getAsJsonObject("wash").getAsJsonArray("shops")) {
            if (id(shop) == id) {
                return shop.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "门店不存在: " + id);
    }

    /** Seeds an address; the user's first address is the default. */
    public synchronized Address addAddress(String token, String realname, String mobile, String address,
                                           double lat, double lng) {
        User user = tokens.get(token);
        Address contact = new Address();
        contact.id = nextId++;
        contact.realname = realname;
        contact.mobile = mobile;
        contact.address = address;
        contact.type = user.addresses.isEmpty() ? 1 : 0;
        contact.lat = lat;
        contact.lng = lng;
        user.addresses.add(contact);
        return contact;
    }

    /** Seeds a detection report of an order, by a catalogue mechanic, made now. */
    public synchronized Report addReport(String token, int orderId, int mechanicId, int total, int trouble,
                                         int warning, String remark) {
        User user = tokens.get(token);
        Report report = new Report();
        report.id = nextId++;
        report.orderId = orderId;
        for (Order order : user.orders) {
            if (order.id == orderId) {
                report.autoId = order.autoId;
            }
        }
        report.mechanicId = mechanic(mechanicId).get("mec_id").getAsInt();
        report.total = total;
        report.trouble = trouble;
        report.warning = warning;
        report.remark = remark;
        report.time = System.currentTimeMillis() / 1000;
        user.reports.add(report);
        return report;
    }

    /** Whether an order of any user not yet done or cancelled is booked at the time. */
    public synchronized boolean serviceTimeTaken(String time) {
        for (User user : users.values()) {
            for (Order order : user.orders) {
                if (order.status >= 0 && order.status < 4 && time.equals(order.service_time)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new id for something the handlers make. */
    public synchronized int newId() {
        return nextId++;
    }

    /** The catalogue mechanic with the mec_id. */
    public JsonObject mechanic(int mecId) {
        for (JsonElement mechanic : catalog.getAsJsonArray("mechanics")) {
            if (mechanic.getAsJsonObject().get("mec_id").getAsInt() == mecId) {
                return mechanic.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "技师不存在: " + mecId);
    }

    /** How many users chose the mechanic as their exclusive one. */
    synchronized int chosenBy(int mecId) {
        int count = 0;
        for (User user : users.values()) {
            if (user.mechanicId == mecId) {
                count++;
            }
        }
        return count;
    }

    /** How many users took the certification gift. */
    synchronized int certGiftsTaken() {
        int count = 0;
        for (User user : users.values()) {
            if (user.certGiftTaken) {
                count++;
            }
        }
        return count;
    }

    /** Seeds a bought catalogue plan in the user's pocket, usable for a year. */
    public synchronized PocketItem addPocket(String token, int planId) {
        plan(planId);
        PocketItem item = new PocketItem();
        item.id = nextId++;
        item.planId = planId;
        item.use_end_time = LocalDate.now().plusYears(1).toString();
        tokens.get(token).pocket.add(item);
        return item;
    }

    /** Appends a line to the user's cash account after changing the balance by count. */
    public synchronized FinanceRecord addFinance(User user, String title, float count) {
        user.balance += count;
        FinanceRecord record = new FinanceRecord();
        record.id = nextId++;
        record.title = title;
        record.count = count;
        record.balance = user.balance;
        record.c_time = LocalDate.now().toString();
        user.finance.add(record);
        return record;
    }

    public JsonObject plan(int id) {
        for (JsonElement plan : catalog.getAsJsonArray("plans")) {
            if (id(plan) == id) {
                return plan.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "套餐不存在: " + id);
    }

    /** A part of a catalogue project's subproject; null when the id names none. */
    public JsonObject part(int id) {
        for (JsonElement project : catalog.getAsJsonArray("projects")) {
            for (JsonElement sub : project.getAsJsonObject().getAsJsonArray("subprojects")) {
                for (JsonElement part : sub.getAsJsonObject().getAsJsonArray("parts")) {
                    if (id(part) == id) {
                        return part.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    public JsonObject project(int id) {
        for (JsonElement project : catalog.getAsJsonArray("projects")) {
            if (id(project) == id) {
                return project.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "服务项目不存在: " + id);
    }

    /**
     * Price of an order: labour (or a visit package's service fee) and parts of each project (none
     * when the user brings them), less the VIP discount and the coupons.
     */
    public float needPay(Order order) {
        float sum = order.serviceFee == null ? 0 : order.serviceFee;
        for (int projectId : order.projects) {
            sum += (order.serviceFee == null ? project(projectId).get("price").getAsFloat() : 0)
                    + (order.ownParts ? 0 : partsCost(projectId, order.parts));
        }
        return sum - order.discount - order.couponValue;
    }

    /**
     * The number of each catalogue part of a project, by part id, from chosen (part id to number); a
     * project none of whose parts was chosen takes the first part of each subproject, once.
     */
    public Map<String, Integer> parts(int projectId, Map<String, Integer> chosen) {
        Map<String, Integer> numbers = new LinkedHashMap<>();
        boolean any = false;
        for (JsonElement sub : project(projectId).getAsJsonArray("subprojects")) {
            JsonArray parts = sub.getAsJsonObject().getAsJsonArray("parts");
            for (int i = 0; i < parts.size(); i++) {
                String id = parts.get(i).getAsJsonObject().get("id").getAsString();
                any |= chosen.containsKey(id);
                numbers.put(id, chosen.getOrDefault(id, 0));
            }
        }
        if (!any) {
            for (JsonElement sub : project(projectId).getAsJsonArray("subprojects")) {
                numbers.put(sub.getAsJsonObject().getAsJsonArray("parts").get(0).getAsJsonObject().get("id").getAsString(), 1);
            }
        }
        return numbers;
    }

    /** The price of a project's parts at the numbers chosen (see parts). */
    public float partsCost(int projectId, Map<String, Integer> chosen) {
        Map<String, Integer> numbers = parts(projectId, chosen);
        float sum = 0;
        for (JsonElement sub : project(projectId).getAsJsonArray("subprojects")) {
            for (JsonElement part : sub.getAsJsonObject().getAsJsonArray("parts")) {
                sum += part.getAsJsonObject().get("price").getAsFloat() * numbers.get(part.getAsJsonObject().get("id").getAsString());
            }
        }
        return sum;
    }

    /** A car as the app's AutoBean, with what its user spent on it in finished orders. */
    public JsonObject auto(User user, Car car) {
        float spent = 0;
        for (Order order : user.orders) {
            if (order.autoId == car.id && order.status >= 4) {
                spent += needPay(order);
            }
        }
        JsonObject auto = ApiServer.GSON.toJsonTree(car).getAsJsonObject();
        auto.addProperty("all_consume_money", spent);
        return auto;
    }

    /** The highest catalogue VIP level whose recharge the user has reached, or 0. */
    public int vipLevel(User user) {
        int level = 0;
        for (JsonElement each : catalog.getAsJsonObject("vip").getAsJsonArray("levels")) {
            JsonObject bean = each.getAsJsonObject();
            if (user.recharged >= bean.get("count").getAsFloat()) {
                level = Math.max(level, bean.get("level").getAsInt());
            }
        }
        return level;
    }

    /** The catalogue VIP level with this id (the id card.rechange takes). */
    public JsonObject vipLevelById(int id) {
        for (JsonElement each : catalog.getAsJsonObject("vip").getAsJsonArray("levels")) {
            if (id(each) == id) {
                return each.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "充值档位不存在");
    }

    /** Makes an unpaid recharge order of the catalogue level for the user. */
    public synchronized Recharge addRecharge(User user, int levelId, String type, String inviter) {
        Recharge recharge = new Recharge();
        recharge.out_trade_no = "R" + nextId++;
        recharge.levelId = levelId;
        recharge.amount = vipLevelById(levelId).get("count").getAsFloat();
        recharge.type = type;
        recharge.inviter = inviter;
        user.recharges.add(recharge);
        return recharge;
    }

    /**
     * The pay service's notice that a recharge order was paid: its money goes to the balance and
     * the recharge total (so the VIP level), and the VIP discount runs a year from today.
     */
    public synchronized void payRecharge(String tradeNo) {
        for (User user : users.values()) {
            for (Recharge recharge : user.recharges) {
                if (recharge.out_trade_no.equals(tradeNo) && !recharge.paid) {
                    recharge.paid = true;
                    user.balance += recharge.amount;
                    user.recharged += recharge.amount;
                    user.vipUntil = LocalDate.now().plusYears(1).toString();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no unpaid recharge order " + tradeNo);
    }

    public boolean vipValid(User user) {
        return user.vipUntil != null && !LocalDate.parse(user.vipUntil).isBefore(LocalDate.now());
    }

    public int validCoupons(User user) {
        long now = System.currentTimeMillis() / 1000;
        int count = 0;
        for (Coupon coupon : user.coupons) {
            if (!coupon.used && coupon.end_time >= now) {
                count++;
            }
        }
        return count;
    }

    /**
     * The group-buy insurance of a user: 1 asked for a quote, 2 quoted (the back office fills the
     * amounts), 3 paid, 4 policy issued (the back office fills company, number and end day).
     */
    public static class Insurance {
        public int id;
        public int status = 1;
        public String realname;
        public String mobile;
        public String plate;
        public String oldCompany;
        public float bussins;
        public float traffins;
        public float traveltax;
        public float backCash;
        /** Last day to pay the quote, yyyy-MM-dd. */
        public String payUntil = "";
        /** The pay order waiting for the pay service, with what it takes from balance and gift. */
        public String tradeNo;
        public float balanceUsed;
        public String company = "";
        public String insNum = "";
        public String endTime = "";

        public float price() {
            return bussins + traffins + traveltax;
        }
    }

    /** An insurance appointment for a month, time yyyy-M. */
    public static class Appointment {
        public String time;
        public String name;
        public String mobile;
    }

    /** A claim in progress; each step is 0 or 1 with the day it was done. */
    public static class Claim {
        public int id;
        public int takecar, weighmar, repair, sendcar, claim;
        public String takecarTime = "", weighmarTime = "", repairTime = "", sendcarTime = "", claimTime = "";
        public String updateTime = "";
        /** Days left to rate the claim. */
        public int overDays = 7;
        public boolean rated;

        public boolean done() {
            return takecar + weighmar + repair + sendcar + claim == 5;
        }
    }

    /** A rating of a finished claim: star 1 praise, -1 complaint, and the three item ratings. */
    public static class ClaimRating {
        public int claimId;
        public String mobile;
        public int star;
        public String message;
        public int attitude, determine, timeliness;
    }

    /** A thread of the car circle or a question to a mechanic, with its replies. */
    public static class Post {
        public int id;
        public int threadId;
        /** The sub-board a post of the older help page names (group.post), or 0. */
        public int subThreadId;
        public int userId;
        public String username;
        public String avatar = "";
        public String subject;
        public String message;
        /** Seconds. */
        public long createTime;
        public int mechanicId;
        /** The user's car named in a question, or 0. */
        public int autoId;
        public String autoName = "";
        public boolean top;
        public int hits;
        public final List<String> images = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        /** The mechanic's answer to a question, or null. */
        public Comment answer;
    }

    public static class Comment {
        public int id;
        public int userId;
        public String username;
        public String avatar = "";
        public String title;
        public String message;
        /** Seconds. */
        public long createTime;
    }

    /** Seeds a thread by the user, made now. */
    public synchronized Post addPost(User user, int threadId, String subject, String message) {
        Post post = new Post();
        post.id = nextId++;
        post.threadId = threadId;
        post.userId = user.id;
        post.username = user.username;
        post.avatar = user.avatar;
        post.subject = subject;
        post.message = message;
        post.createTime = System.currentTimeMillis() / 1000;
        posts.add(post);
        return post;
    }

    /** A comment by the user, made now. */
    public synchronized Comment comment(User user, String title, String message) {
        Comment comment = new Comment();
        comment.id = nextId++;
        comment.userId = user.id;
        comment.username = user.username;
        comment.avatar = user.avatar;
        comment.title = title;
        comment.message = message;
        comment.createTime = System.currentTimeMillis() / 1000;
        return comment;
    }

    /** The question's mechanic answers it now (the back office's part). */
    public synchronized Comment answer(Post post, String message) {
        JsonObject mechanic = mechanic(post.mechanicId);
        Comment answer = new Comment();
        answer.id = nextId++;
        answer.username = mechanic.get("mec_name").getAsString();
        answer.avatar = mechanic.get("mec_avatar").getAsString();
        answer.title = "回复了楼主";
        answer.message = message;
        answer.createTime = System.currentTimeMillis() / 1000;
        post.answer = answer;
        return answer;
    }

    public synchronized Post post(int id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "帖子不存在");
    }

    /** Seeds a claim for the user with the given steps done (takecar, weighmar, repair, sendcar, claim). */
    public synchronized Claim addClaim(User user, int stepsDone) {
        Claim claim = new Claim();
        claim.id = nextId++;
        String today = LocalDate.now().toString() + " 10:00:00";
        int[] flags = new int[5];
        for (int i = 0; i < stepsDone; i++) {
            flags[i] = 1;
        }
        claim.takecar = flags[0];
        claim.weighmar = flags[1];
        claim.repair = flags[2];
        claim.sendcar = flags[3];
        claim.claim = flags[4];
        claim.takecarTime = flags[0] == 1 ? today : "";
        claim.weighmarTime = flags[1] == 1 ? today : "";
        claim.repairTime = flags[2] == 1 ? today : "";
        claim.sendcarTime = flags[3] == 1 ? today : "";
        claim.claimTime = flags[4] == 1 ? today : "";
        claim.updateTime = today;
        user.claim = claim;
        return claim;
    }

    /**
     * The merchant's RSA signing key (PKCS#8, base64) that the pay orders hand the app, made once
     * per state.
     */
    public synchronized String payKey() {
        if (payKey == null) {
            try {
                java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
                // The key is freshly generated and so not registered with any pay service;
                // signatures made with it will not verify there.
                generator.initialize(1024);
                payKey = java.util.Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return payKey;
    }

    /**
     * The pay service's notice that an insurance pay order was paid: the balance it used is taken
     * and the insurance is paid.
     */
    public synchronized void payInsurance(String tradeNo) {
        for (User user : users.values()) {
            if (user.insurance != null && tradeNo.equals(user.insurance.tradeNo)) {
                user.balance -= user.insurance.balanceUsed;
                user.insurance.status = 3;
                user.insurance.tradeNo = null;
                return;
            }
        }
        throw new IllegalArgumentException("no unpaid insurance order " + tradeNo);
    }

    public JsonArray list(String name) {
        return catalog.getAsJsonArray(name);
    }

    private User userWithNewToken(String phone) {
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.mobile = phone;
            user.username = "车主" + phone.substring(Math.max(0, phone.length() - 4));
            users.put(phone, user);
        }
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        return user;
    }

    private static String name(JsonElement element) {
        return element.getAsJsonObject().get("name").getAsString();
    }

    private static int id(JsonElement element) {
        return element.getAsJsonObject().get("id").getAsInt();
    }
}
