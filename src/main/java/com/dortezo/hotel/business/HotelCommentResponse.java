/*
 * Parses a hotel comment reply into a count, an average and a list of CommentModel entries. Count
 * and Avg are read first, and when Count is 0 the loop stops right after Avg, so no comments are
 * read. Otherwise each Comment start tag creates a model that the following tags fill, and the
 * Comment end tag appends it.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelCommentResponse extends BusinessResponseBean {

	private String avg;
	private String count;
	
	public String getAvg() {
		return avg;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	private ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();

	public ArrayList<CommentModel> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentModel> commentList) {
		this.commentList = commentList;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		// Set once Avg arrives with a zero count. It is checked after the switch, so the loop ends
		// before the parser moves on.
		Boolean isBreaked = false;
		int event = parser.next();
		CommentModel model = null;
		commentList.clear();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String pName = parser.getName();

				if ("Count".equalsIgnoreCase(pName)) {
					count = parser.nextText();
				} else if ("Avg".equalsIgnoreCase(pName)) {
					avg = parser.nextText();	
					// Count must already hold an integer here. A missing or non-numeric Count
					// makes Integer.parseInt throw NumberFormatException.
					if(Integer.parseInt(count)==0){
						isBreaked = true;
					}
				} else if ("Comment".equalsIgnoreCase(pName)) {
					model = new CommentModel();
				} else if ("Client".equalsIgnoreCase(pName)) {
					model.setClient(parser.nextText());
				} else if ("Score".equalsIgnoreCase(pName)) {
					model.setScore(parser.nextText());
				} else if ("Date".equalsIgnoreCase(pName)) {
					model.setDate(parser.nextText());
				} else if ("Title".equalsIgnoreCase(pName)) {
					model.setTitle(parser.nextText());
				} else if ("Content".equalsIgnoreCase(pName)) {
					model.setContent(parser.nextText());
				} else if ("HotelName".equalsIgnoreCase(pName)) {
					model.setHotelName(parser.nextText());
				}
			}
				break;
			case XmlPullParser.END_TAG: {
				String eName = parser.getName();
				
				// With count 3, each closing Comment adds its model. With count 0, nothing is
				// added.
				if ("Comment".equalsIgnoreCase(eName)&&Integer.parseInt(count)!=0) {
					commentList.add(model);
				} 			
				break;
			}
			default:
				break;
			}
			if(isBreaked){
				break;
			}
			event = parser.next();
		}
	}

	@Override
	public void clearData() {
		// count is left as it was; only avg and the list are reset.
		avg = "0";
		commentList.clear();
	}

}
