package com.parser_channellist;

/**
 * One channel of a bouquet as the box lists it. The logo is "" when the channel has none.
 */
public class Channel {
	private String id;
	private String short_id;
	private String name;
	private String logo = "";
	private String bouquet_nr;

	public String getId()						{ return id; }
	public String getShortId()					{ return short_id; }
	public String getName()						{ return name; }
	public String getLogo()						{ return logo; }
	public String getBouquetNr()				{ return bouquet_nr; }

	public void setId(String string)			{ this.id = string; }
	public void setShortId(String string)		{ this.short_id = string; }
	public void setName(String string)			{ this.name = string; }
	public void setLogo(String string)			{ this.logo = string; }
	public void setBouquetNr(String string)		{ this.bouquet_nr = string; }
}
