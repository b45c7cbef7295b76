/*
 * Serializable holder for top-news items; the list starts empty so callers can add to it straight
 * away.
 */
package lk.bhasha.hirunews.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopNews implements Serializable{

	private static final long serialVersionUID = -5737024617068451384L;

	public ArrayList<TopNewsItem> news;
	
	public TopNews()
	{
		news=new ArrayList<TopNewsItem>();
	}
}
