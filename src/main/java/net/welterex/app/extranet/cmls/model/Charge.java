package net.welterex.app.extranet.cmls.model;

/**
 * 支付凭据 (Ping++ charge) as vip/register_vip hands it over; the app passes it on as JSON text.
 */
public class Charge {
	private String id;
	private String channel;
	private int amount;

	public String getId() {
		return id;
	}

	public String getChannel() {
		return channel;
	}

	public int getAmount() {
		return amount;
	}
}
