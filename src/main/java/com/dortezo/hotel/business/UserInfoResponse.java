/*
 * Holds a user's profile and account values read from a single XML reply: photo URL, user code,
 * two counts, two money strings, real name, mobile, email and login name. handlerResponse visits
 * each start tag up to the end of the document and stores the text of any element whose name
 * matches, compared without regard to case. Only the two counts are converted to numbers; every
 * other value stays a string. Nothing is reset before or during a parse, so fields missing from a
 * reply keep their previous values.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserInfoResponse extends BusinessResponseBean
{

    private String PhotoUrl;

    private String UserCode;

    /**
     * Starts at 0 and later holds whatever int StringUtil.parseStringToInteger returns for the
     * UnCheckCount text.
     */
    private int UnCheckCount = 0;

    private int UnPayCount = 0;

    /**
     * SgMoney and Money keep the reply's text as is, with no number parsing.
     */
    private String SgMoney;

    private String Money;
    
    private String trueName;
    private String mobile;
    /**
     * email starts as "" while the other strings start as null, so on a new instance getEmail
     * returns "" when no Email element has arrived.
     */
    private String email="";
    private String loginName;


    public String getPhotoUrl()
    {
        return PhotoUrl;
    }

    public void setPhotoUrl( String photoUrl )
    {
        PhotoUrl = photoUrl;
    }

    public String getUserCode()
    {
        return UserCode;
    }

    public void setUserCode( String userCode )
    {
        UserCode = userCode;
    }

    public int getUnCheckCount()
    {
        return UnCheckCount;
    }

    public void setUnCheckCount( int unCheckCount )
    {
        UnCheckCount = unCheckCount;
    }

    public int getUnPayCount()
    {
        return UnPayCount;
    }

    public void setUnPayCount( int unPayCount )
    {
        UnPayCount = unPayCount;
    }

    public String getSgMoney()
    {
        return SgMoney;
    }

    public void setSgMoney( String sgMoney )
    {
        SgMoney = sgMoney;
    }

    public String getMoney()
    {
        return Money;
    }

    public void setMoney( String money )
    {
        Money = money;
    }
    
    public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	 
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Override
    public void handlerResponse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        int evtType = xml.next();
        // Only start tags are acted on; end tags and text fall through the switch to the next()
        // call.
        while ( evtType != XmlPullParser.END_DOCUMENT )
        {
            switch ( evtType )
            {
                case XmlPullParser.START_TAG:
                {
                    String pName = xml.getName();
                    if ( "PhotoUrl".equalsIgnoreCase( pName ) )
                    {
                        PhotoUrl = xml.nextText();
                    }
                    
                    else if ( "UserCode".equalsIgnoreCase( pName ) )
                    {
                        UserCode = xml.nextText();
                    }
                    
                    else if ( "UnCheckCount".equalsIgnoreCase( pName ) )
                    {
                        // The conversion goes through StringUtil rather than Integer.parseInt, so
                        // how empty or malformed text is handled depends on that helper.
                        UnCheckCount = StringUtil.parseStringToInteger( xml.nextText() );
                    }
                    
                    else if ( "UnPayCount".equalsIgnoreCase( pName ) )
                    {
                        UnPayCount = StringUtil.parseStringToInteger( xml.nextText() );
                    }
                    
                    else if ( "SgMoney".equalsIgnoreCase( pName ) )
                    {
                    	SgMoney = xml.nextText();
                    }
                    
                    else if ( "Money".equalsIgnoreCase( pName ) )
                    {
                    	Money = xml.nextText();
                    }
                    else if ( "TrueName".equalsIgnoreCase( pName ) )//用户真实名
                    {
                    	trueName = xml.nextText();
                    } 
                    else if ( "Mobile".equalsIgnoreCase( pName ) )//联系电话
                    {
                    	mobile = xml.nextText();
                    } 
                    else if ( "Email".equalsIgnoreCase( pName ) )//电子邮箱
                    {
                    	email = xml.nextText();
                    } 
                    else if ( "LoginName".equalsIgnoreCase( pName ) )//登录名
                    {
                    	loginName = xml.nextText();
                    } 

                    break;
                }
            }
            evtType = xml.next();
        }
    }

	/**
	 * Leaves every field as it is.
	 */
	@Override
	public void clearData() {
		
	}
}
