package com.dortezo.hotel.business;

public class UserPwdRequest implements BusinessRequestBean
{
    private String userName = "";// 用户账号
    private String userOldPwd = "";// 旧密码
    private String userNewPwd = "";// 新密码
    
    
    public void setUserName( String userName )
    {
        this.userName = userName;
    }
    public void setUserOldPwd( String userOldPwd )
    {
        this.userOldPwd = userOldPwd;
    }
    public void setUserNewPwd( String userNewPwd )
    {
        this.userNewPwd = userNewPwd;
    } 
    

    @Override
    public String getRequestByString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "<?xml version=\"1.0\"?>" );
        sb.append( "<AppRequest>" );
        sb.append( "<Head Code=\"0034\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />" );
        
        sb.append( "<UserPwdRequest>" );
        // Each value is escaped, so characters such as < or & in a password keep the XML well
        // formed. For example, "a<b" is sent as "a&lt;b".
        sb.append( "<UserName>"+escapeXml( userName )+"</UserName>" );
        sb.append( "<UserOldPwd>"+escapeXml( userOldPwd )+"</UserOldPwd>" );
        sb.append( "<UserNewPwd>"+escapeXml( userNewPwd )+"</UserNewPwd>" );
        sb.append( "</UserPwdRequest>" );
        sb.append( "</AppRequest>" );

        return sb.toString(); 
    }

    // 转义用户输入中的 XML 特殊字符
    private static String escapeXml( String value )
    {
        if ( value == null )
        {
            // Null passes through unchanged, and string concatenation then writes the text null.
            return null;
        }
        // & is replaced first. If it came later, the &lt; added before it would become &amp;lt;.
        return value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" )
                .replace( "\"", "&quot;" ).replace( "'", "&apos;" );
    }

    @Override
    public boolean isCacheable()
    {

        return false;
    }

    @Override
    public long getCachePeriod()
    {

        return 0;
    }

    @Override
    public String getRequestString()
    {

        // Returns null rather than a string; isCacheable is false.
        return null;
    }

}
