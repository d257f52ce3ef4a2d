// Stands in for the store server the app talks to (/api/store/*, /api/users/miniCodeShow, /storedd/*, stored pictures):
// answers the rows of shared/api.md from in-memory state, loaded from seed.json (what only buyers and the real server make).
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StoreServer {
	static final List<String> NEEDS_STORE = Arrays.asList(("getMyStore getStoreGoods addGoods getOrderList ConfirmOrder getMyClients"
			+ " getRevenues getWithdrawInfo ExtractMoney getBindCard updateBindCard").split(" "));
	HttpServer http;
	ExecutorService pool;
	JsonObject seed;
	List<JsonObject> stores, goods, orders;
	Map<String, String> codes = new HashMap<>();
	Map<String, byte[]> files = new HashMap<>();
	Map<String, JsonObject> auths = new HashMap<>();
	int nextId = 1000;

	public static StoreServer start(int port, String seedPath) throws IOException {
		StoreServer s = new StoreServer();
		s.load(seedPath);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newFixedThreadPool(4);
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port, args.length > 1 ? args[1] : "stubs/storeserver/seed.json");
		System.out.println("StoreServer on http://127.0.0.1:" + port);
	}

	void load(String path) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
		stores = list("stores");
		goods = list("goods");
		orders = list("orders");
		// order goods rows are a snapshot of the seed goods they name
		for (JsonObject o : orders)
			for (JsonElement e : o.getAsJsonArray("goods")) {
				JsonObject row = e.getAsJsonObject(), g = find(goods, "token", str(row, "token"));
				row.addProperty("goods_name", str(g, "goods_name"));
				row.addProperty("price", str(g, "price"));
				row.addProperty("picture", str(g, "pictures").split(",")[0]);
			}
		// a small solid-colour PNG for every picture the seed names
		System.setProperty("java.awt.headless", "true");
		List<String> paths = new ArrayList<>();
		for (JsonObject s : stores)
			paths.add(str(s, "store_photo"));
		for (JsonObject g : goods)
			paths.addAll(Arrays.asList(str(g, "pictures").split(",")));
		for (String p : paths) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 256; i++)
				img.setRGB(i % 16, i / 16, p.hashCode() & 0xffffff);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			files.put(p, b.toByteArray());
		}
	}

	List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key))
			l.add(e.getAsJsonObject());
		return l;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes(), out;
		int status = 200;
		synchronized (this) {
			out = files.get(path.substring(1));
			if (out == null) {
				JsonObject r;
				try {
					Map<String, String> p = new HashMap<>();
					form(ex.getRequestURI().getRawQuery(), p);
					if (type == null || !type.startsWith("multipart/"))
						form(new String(body, StandardCharsets.UTF_8), p);
					if (path.equals("/api/store/fileUpload"))
						r = upload(type, body);
					else if (path.startsWith("/api/store/"))
						r = store(path.substring(11), p);
					else if (path.equals("/api/users/miniCodeShow"))
						r = res(2000, "成功", seed.get("miniCodeShow"));
					else if (path.startsWith("/storedd/"))
						r = storedd(path.substring(9), p);
					else
						r = null;
					if (r == null) {
						status = 404;
						r = res(404, "没有这个接口", null);
					}
				} catch (RuntimeException e) {
					r = res(5000, "参数错误", null);
				}
				out = r.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			} else
				ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
		}
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	JsonObject store(String f, Map<String, String> p) {
		JsonObject s = find(stores, "sid", p.get("sid")), g, o;
		if (s == null && NEEDS_STORE.contains(f))
			return res(2001, "店铺不存在", null);
		switch (f) {
		case "sendVerCode": {
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(p.get("mobile"), code);
			System.out.println("[SMS] " + p.get("mobile") + ": " + code);
			return res(2000, "验证码已发送", null);
		}
		case "regist":
			if (find(stores, "mobile", p.get("mobile")) != null)
				return res(2001, "该手机号已注册", null);
			if (!codeOk(p))
				return res(2001, "验证码错误", null);
			s = new JsonObject();
			s.addProperty("sid", "" + nextId++);
			for (String k : "mobile password store_name address telmobile".split(" "))
				s.addProperty(k, p.get(k));
			for (String k : "store_photo bank_name name card_number".split(" "))
				s.addProperty(k, "");
			s.add("withdrawals", new JsonArray());
			stores.add(s);
			return res(2000, "注册成功", null);
		case "Login":
			s = find(stores, "mobile", p.get("mobile"));
			if (s == null)
				return res(2001, "该手机号未注册", null);
			if (!str(s, "password").equals(p.get("password")))
				return res(2001, "密码错误", null);
			return res(2000, "登录成功", pick(s, "sid"));
		case "forgotPassword":
			s = find(stores, "mobile", p.get("mobile"));
			if (s == null)
				return res(2001, "该手机号未注册", null);
			if (!codeOk(p))
				return res(2001, "验证码错误", null);
			s.addProperty("password", p.get("password"));
			return res(2000, "密码修改成功", null);
		case "getMyStore":
			return res(2000, "成功", pick(s, "sid", "store_name", "address", "telmobile", "store_photo"));
		case "getStoreGoods": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject x : goods)
				if (str(x, "sid").equals(str(s, "sid")))
					rows.add(0, x);
			return page(rows, p.get("page"));
		}
		case "getGoodsInfo":
			g = find(goods, "token", p.get("token"));
			return g == null ? res(2001, "商品不存在", null) : res(2000, "成功", g);
		case "addGoods":
			g = new JsonObject();
			g.addProperty("goods_id", "" + nextId++);
			g.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
			g.addProperty("sid", str(s, "sid"));
			g.addProperty("status", "1");
			g.addProperty("add_time", "" + Instant.now().getEpochSecond());
			setGoods(g, p);
			goods.add(g);
			return res(2000, "发布成功", null);
		case "editGoods":
			g = find(goods, "goods_id", p.get("goods_id"));
			if (g == null)
				return res(2001, "商品不存在", null);
			setGoods(g, p);
			return res(2000, "修改成功", null);
		case "delGoods":
			g = find(goods, "goods_id", p.get("goods_id"));
			if (g == null)
				return res(2001, "商品不存在", null);
			goods.remove(g);
			return res(2000, "删除成功", null);
		case "delPicture":
			for (String pic : p.get("pictures").split(","))
				files.remove(pic.trim());
			return res(2000, "删除成功", null);
		case "getOrderList": {
			String st = p.get("order_status");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject x : orders)
				if (str(x, "sid").equals(str(s, "sid")) && (st == null || st.equals("0") || st.equals(str(x, "order_status"))))
					rows.add(order(x, false));
			rows.sort(Comparator.comparing((JsonObject x) -> Long.parseLong(str(x, "add_time"))).reversed());
			return page(rows, p.get("page"));
		}
		case "GetOrderInfo":
			o = find(orders, "order_id", p.get("order_id"));
			return o == null ? res(2001, "订单不存在", null) : res(2000, "成功", order(o, true));
		case "getOrderGoods":
			o = find(orders, "order_id", p.get("order_id"));
			return o == null ? res(2001, "订单不存在", null) : res(2000, "成功", o.get("goods"));
		case "ConfirmOrder": {
			o = find(orders, "order_id", p.get("order_id"));
			if (o == null || !str(o, "sid").equals(str(s, "sid")))
				return res(2001, "订单不存在", null);
			if (o.get("order_status").getAsInt() != 2)
				return res(2001, "该订单不是待发货订单", null);
			String company = p.get("logis_company"), number = p.get("logis_number");
			o.addProperty("order_status", 3);
			o.addProperty("logis_company", company);
			o.addProperty("logis_number", number);
			JsonObject tracks = seed.getAsJsonObject("tracks"), t = new JsonObject();
			if (!tracks.has(number))
				tracks.add(number, new JsonArray());
			t.addProperty("context", "卖家已发货，" + company + "，运单号：" + number);
			t.addProperty("time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("Asia/Shanghai")).format(Instant.now()));
			tracks.getAsJsonArray(number).add(t);
			return res(2000, "发货成功", null);
		}
		case "getOrderExpress": {
			o = find(orders, "order_sn", p.get("order_id"));
			if (o == null)
				return res(2001, "订单不存在", null);
			if (!o.has("logis_number"))
				return res(2001, "该订单尚未发货", null);
			JsonArray recs = seed.getAsJsonObject("tracks").getAsJsonArray(str(o, "logis_number"));
			List<JsonObject> info = new ArrayList<>();
			if (recs != null)
				for (JsonElement e : recs)
					info.add(e.getAsJsonObject());
			info.sort(Comparator.comparing((JsonObject x) -> str(x, "time")).reversed());
			JsonObject l = find(list("logis"), "logis_company", str(o, "logis_company")), d = new JsonObject();
			d.addProperty("com", l == null ? str(o, "logis_company") : str(l, "logis_id"));
			d.add("info", array(info));
			return res(2000, "成功", d);
		}
		case "getLogisList":
			return res(2000, "成功", seed.get("logis"));
		case "getBankList":
			return res(2000, "成功", seed.get("banks"));
		case "getMyClients": {
			Map<String, JsonObject> buyers = new LinkedHashMap<>();
			for (JsonObject x : orders)
				if (str(x, "sid").equals(str(s, "sid"))) {
					JsonObject c = buyers.get(str(x, "name"));
					if (c == null) {
						buyers.put(str(x, "name"), c = new JsonObject());
						c.addProperty("user_name", str(x, "name"));
						c.addProperty("order_count", "0");
						c.addProperty("total_money", "0.00");
					}
					c.addProperty("order_count", "" + (c.get("order_count").getAsInt() + 1));
					c.addProperty("total_money", money(new BigDecimal(str(c, "total_money")).add(amount(x))));
				}
			return page(new ArrayList<>(buyers.values()), p.get("page"));
		}
		case "getRevenues": {
			BigDecimal all = done(s), taken = taken(s);
			JsonObject d = new JsonObject();
			d.addProperty("all_money", money(all));
			d.addProperty("already_money", money(taken));
			d.addProperty("may_money", money(all.subtract(taken)));
			d.addProperty("card_number", str(s, "card_number"));
			return res(2000, "成功", d);
		}
		case "getWithdrawInfo": {
			JsonObject w = pending(s);
			return res(2000, "成功", w == null ? JsonNull.INSTANCE : pick(w, "add_time", "money", "real_money"));
		}
		case "ExtractMoney": {
			BigDecimal m = new BigDecimal(p.get("money"));
			if (pending(s) != null)
				return res(2001, "已有提现在审核中", null);
			if (m.compareTo(done(s).subtract(taken(s))) > 0)
				return res(2001, "余额不足", null);
			JsonObject w = new JsonObject();
			w.addProperty("add_time", "" + Instant.now().getEpochSecond());
			w.addProperty("money", money(m));
			w.addProperty("real_money", "0.00");
			w.addProperty("pending", true);
			s.getAsJsonArray("withdrawals").add(w);
			return res(2000, "提现申请已提交", null);
		}
		case "getBindCard":
			return res(2000, "成功", pick(s, "bank_name", "name", "card_number"));
		case "updateBindCard":
			for (String k : "bank_name name card_number".split(" "))
				s.addProperty(k, p.get(k));
			return res(2000, "绑定成功", null);
		}
		return null;
	}

	JsonObject storedd(String f, Map<String, String> p) {
		JsonObject r = new JsonObject();
		if (f.equals("GetUserInfoByAuth")) {
			JsonObject a = auths.get(p.get("type") + ":" + p.get("targetId"));
			if (a == null) {
				auths.put(p.get("type") + ":" + p.get("targetId"), a = new JsonObject());
				a.addProperty("authId", "A" + nextId++);
			}
			boolean bound = a.has("shopId");
			r.addProperty("retCode", bound ? 2000 : 2001);
			r.addProperty("msg", bound ? "已绑定" : "该账号未绑定店铺");
			for (String k : a.keySet())
				r.add(k, a.get(k));
			return r;
		}
		if (f.equals("RegistUserAuth")) {
			JsonObject s = find(stores, "mobile", p.get("mobile")), a = find(new ArrayList<>(auths.values()), "authId", p.get("authId"));
			r.addProperty("retCode", s == null || a == null ? 2001 : 2000);
			r.addProperty("msg", s == null ? "该手机号未注册" : a == null ? "授权信息不存在" : "绑定成功");
			if (s != null && a != null)
				a.addProperty("shopId", str(s, "sid"));
			return r;
		}
		return null;
	}

	JsonObject upload(String type, byte[] body) {
		byte[] sep = ("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		int h = indexOf(body, "name=\"file\"".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (h < 0)
			return res(2001, "没有收到图片", null);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), h) + 4;
		String path = "upload/" + nextId++ + ".jpg";
		files.put(path, Arrays.copyOfRange(body, start, indexOf(body, sep, start)));
		return res(2000, "上传成功", new JsonPrimitive(path));
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		next: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue next;
			return i;
		}
		return -1;
	}

	boolean codeOk(Map<String, String> p) {
		return p.get("code") != null && p.get("code").equals(codes.get(p.get("mobile")));
	}

	static void setGoods(JsonObject g, Map<String, String> p) {
		for (String k : "goods_name price stock specification introduction pictures".split(" "))
			if (p.containsKey(k))
				g.addProperty(k, p.get(k));
	}

	JsonObject order(JsonObject o, boolean info) {
		JsonObject r = pick(o, "order_id", "order_sn", "add_time", "name", "address", "contact");
		int count = 0;
		for (JsonElement e : o.getAsJsonArray("goods"))
			count += e.getAsJsonObject().get("number").getAsInt();
		r.addProperty("store_name", str(find(stores, "sid", str(o, "sid")), "store_name"));
		r.addProperty("product_count", "" + count);
		r.addProperty("order_amount", money(amount(o)));
		if (info) {
			r.addProperty("order_status", o.get("order_status").getAsInt());
			r.addProperty("goods_amount", money(amount(o)));
		} else
			r.addProperty("order_status", str(o, "order_status"));
		return r;
	}

	static BigDecimal amount(JsonObject o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : o.getAsJsonArray("goods"))
			sum = sum.add(new BigDecimal(str(e.getAsJsonObject(), "price")).multiply(new BigDecimal(str(e.getAsJsonObject(), "number"))));
		return sum;
	}

	BigDecimal done(JsonObject s) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject o : orders)
			if (str(o, "sid").equals(str(s, "sid")) && o.get("order_status").getAsInt() == 4)
				sum = sum.add(amount(o));
		return sum;
	}

	static BigDecimal taken(JsonObject s) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement w : s.getAsJsonArray("withdrawals"))
			sum = sum.add(new BigDecimal(str(w.getAsJsonObject(), "money")));
		return sum;
	}

	static JsonObject pending(JsonObject s) {
		for (JsonElement w : s.getAsJsonArray("withdrawals"))
			if (w.getAsJsonObject().get("pending").getAsBoolean())
				return w.getAsJsonObject();
		return null;
	}

	static JsonObject page(List<JsonObject> rows, String page) {
		int n = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
		List<JsonObject> part = rows.subList(Math.min(rows.size(), (n - 1) * 10), Math.min(rows.size(), n * 10));
		return n > 1 && part.isEmpty() ? res(2001, "没有更多了", null) : res(2000, "成功", array(part));
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(o);
		return a;
	}

	static JsonObject res(int code, String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("retcode", code);
		r.addProperty("msg", msg);
		if (data != null)
			r.add("data", data);
		return r;
	}

	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys)
			r.add(k, o.get(k));
		return r;
	}

	static JsonObject find(List<JsonObject> l, String key, String value) {
		for (JsonObject o : l)
			if (o.has(key) && o.get(key).getAsString().equals(value))
				return o;
		return null;
	}

	static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toString();
	}
}
