/* Stand-in for the platform's Redis client (com.zk.common.util): one shared instance over a Jedis
 * connection pool to the server named by the settings redis.host and redis.port (a connection is
 * only opened when a command runs). Each method is the Redis command of the same meaning; getJson
 * parses a string value as JSON (null when the key is absent). */
package com.zk.common.util;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/** Redis工具 */
public class Redis {

	private static final Redis INSTANCE = new Redis();

	private final JedisPool pool;

	private Redis() {
		String host = PropertiesUtil.getValue("redis.host");
		String port = PropertiesUtil.getValue("redis.port");
		pool = new JedisPool(new GenericObjectPoolConfig<Jedis>(), host == null ? "127.0.0.1" : host,
				port == null ? 6379 : Integer.parseInt(port.trim()));
	}

	public static Redis getInstance() {
		return INSTANCE;
	}

	private <R> R run(Function<Jedis, R> command) {
		try (Jedis jedis = pool.getResource()) {
			return command.apply(jedis);
		}
	}

	public boolean exists(String key) {
		return Boolean.TRUE.equals(run(j -> j.exists(key)));
	}

	public String get(String key) {
		return run(j -> j.get(key));
	}

	public void set(String key, String value) {
		run(j -> j.set(key, value));
	}

	public void del(String key) {
		run(j -> j.del(key));
	}

	public String getFromHash(String key, String field) {
		return run(j -> j.hget(key, field));
	}

	public void setValueToHash(String key, String field, String value) {
		run(j -> j.hset(key, field, value));
	}

	/** The string value parsed as JSON; null when the key is absent. */
	public JSONObject getJson(String key) {
		String text = get(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new IllegalStateException("Value of " + key + " is not JSON", e);
		}
	}

	public List<String> lrange(String key, int start, int end) {
		return run(j -> j.lrange(key, start, end));
	}

	public void lrem(String key, int count, String value) {
		run(j -> j.lrem(key, count, value));
	}

	public void rpush(String key, String value) {
		run(j -> j.rpush(key, value));
	}

	public void sadd(String key, String member) {
		run(j -> j.sadd(key, member));
	}

	public Set<String> smembers(String key) {
		return run(j -> j.smembers(key));
	}

	public void srem(String key, String member) {
		run(j -> j.srem(key, member));
	}
}
