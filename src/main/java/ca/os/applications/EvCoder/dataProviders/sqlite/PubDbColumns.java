/*
 * Names the pubs table and its five columns, which PubDbAdapter uses for every insert, update,
 * filter and projection it builds.
 */
package ca.os.applications.EvCoder.dataProviders.sqlite;

public class PubDbColumns
{
	public static final String TAG = "PubDbAdapter";
	
	public static final String DATABASE_TABLE = "Pubs";
	
	public static final String KEY_pub_id = "_pubID";
	public static final String KEY_practice_type_id = "practiceTypeID";
	public static final String KEY_title = "title";
	public static final String KEY_short_description = "shortDescription";
	public static final String KEY_long_description = "longDescription";
}
