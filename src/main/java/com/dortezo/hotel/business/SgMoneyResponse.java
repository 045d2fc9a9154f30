/*
 * Parses an XML reply into an Amount string and two lists of records, InMoney and OutMoney.
 * handlerResponse walks the pull events up to the end of the document. A record start tag creates
 * a new object, the field elements that follow fill the record opened most recently, and the
 * matching end tag appends that record to its list. Both lists are emptied at the start of each
 * parse, so after a parse they hold only that reply's records. Tag names are matched without
 * regard to case.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SgMoneyResponse extends BusinessResponseBean
{

    /**
     * Raw text of the Amount element, kept as a string and not parsed as a number.
     */
    private String Amount;
    private List<InMoney> inMoneys;
    private List<OutMoney> outMoneys;

    /**
     * Both lists start empty, so the getters return an empty list rather than null before any
     * parse.
     */
    public SgMoneyResponse()
    {
        inMoneys = new ArrayList<InMoney>();
        outMoneys = new ArrayList<OutMoney>();        
    }

    public String getAmount()
    {
        return Amount;
    }

    public void setAmount(String amount)
    {
        Amount = amount;
    }

    public List<InMoney> getInMoneys()
    {
        return inMoneys;
    }

    /**
     * Replaces the list object itself; later calls to handlerResponse clear and fill the list
     * passed in here.
     */
    public void setInMoneys(List<InMoney> inMoneys)
    {
        this.inMoneys = inMoneys;
    }

    public List<OutMoney> getOutMoneys()
    {
        return outMoneys;
    }

    public void setOutMoneys(List<OutMoney> outMoneys)
    {
        this.outMoneys = outMoneys;
    }

    @Override
    public void handlerResponse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        // The first next() moves off the starting event before the loop examines anything.
        int evtType = xml.next();
        InMoney inMoney = null;
        OutMoney outMoney = null;
        // Emptying the lists first means a second parse on the same instance does not add to
        // earlier results; Amount is not reset and keeps its old value when the new reply lacks
        // it.
        inMoneys.clear();
        outMoneys.clear();
        while ( evtType != XmlPullParser.END_DOCUMENT )
        {
            switch ( evtType )
            {
                case XmlPullParser.START_TAG:
                {
                    String pName = xml.getName();
                    if ( "Amount".equalsIgnoreCase( pName ) )
                    {
                        // nextText returns the element's text and leaves the parser on that
                        // element's end tag, so the next() at the bottom of the loop moves past
                        // it.
                        setAmount( xml.nextText() );                      
                    }
                    else if ( "InMoney".equalsIgnoreCase( pName ) )
                    {
                        inMoney=new InMoney();     
                    }
                    else if ( "OutMoney".equalsIgnoreCase( pName ) )
                    {
                        outMoney=new OutMoney();    
                    }
                    else if ( "InComeDate".equalsIgnoreCase( pName ) )
                    {
                        // InComeDate, InComeMoney, ValidDate and InComeItem go to the InMoney
                        // opened most recently, and the Cost fields go to the latest OutMoney, so
                        // these elements are expected inside their record element.
                        inMoney.setInComeDate(  xml.nextText() );                        
                    }
                    else if ( "InComeMoney".equalsIgnoreCase( pName ) )
                    {
                        inMoney.setInComeMoney(  xml.nextText() );                        
                    }
                    else if ( "ValidDate".equalsIgnoreCase( pName ) )
                    {
                        inMoney.setValidDate(  xml.nextText() );                        
                    }
                    else if ( "InComeItem".equalsIgnoreCase( pName ) )
                    {
                        inMoney.setInComeItem(  xml.nextText() );                        
                    }
                    else if ( "CostDate".equalsIgnoreCase( pName ) )
                    {
                        outMoney.setCostDate(  xml.nextText() );                       
                    }
                    else if ( "CostMoney".equalsIgnoreCase( pName ) )
                    {
                        outMoney.setCostMoney(  xml.nextText() );                        
                    }
                    else if ( "CostItem".equalsIgnoreCase( pName ) )
                    {
                        outMoney.setCostItem(  xml.nextText() );                       
                    }
                    
                    break;
                }
                
                case XmlPullParser.END_TAG:
                {
                     
                    String pName = xml.getName();
                    // Only record end tags act here; the end tags of field elements are consumed
                    // by nextText and never reach this case.
                    if ( "InMoney".equalsIgnoreCase( pName ) )
                    {
                        inMoneys.add( inMoney );
                    }
                    if ( "OutMoney".equalsIgnoreCase( pName ) )
                    {
                        outMoneys.add( outMoney );
                    }
                    break;
                }  
            }
            evtType = xml.next();

        }
    }

	/**
	 * Leaves all fields unchanged; resetting happens inside handlerResponse.
	 */
	@Override
	public void clearData() {
		
	}

}
