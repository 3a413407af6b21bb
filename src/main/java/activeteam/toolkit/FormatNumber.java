/*
 * Spells out a non-negative decimal string as Romanian number words, with no diacritics or spaces,
 * and separately puts dots between its digit groups. numberToTxt cuts the string into three-digit
 * groups from the right. Each group goes through hundredsToTxt, and the thousands, millions and
 * billions wrappers add the scale word to their group. formatInteger only regroups the digits.
 */
package activeteam.toolkit;

public class FormatNumber
{
	private static String s_v0To9[] = { "","unu" ,"doi" ,"trei" ,"patru" ,"cinci" ,
								 "sase" , "sapte", "opt" ,"noua" };

	/**
	 * Differs from s_v0To9 only at index 2. It is used for every hundreds digit and whenever bExt
	 * is set, so 2000 becomes doua plus mii.
	 */
	private static String s_v0To9F[] = { "","unu" ,"doua" ,"trei" ,"patru" ,"cinci" ,
		 "sase" , "sapte", "opt" ,"noua" };

	private static String s_v10To19[] = { "zece" , "unsprezece", "doisprezece",
		"treisprezece" , "patisprezece", "cincisprezece", 
		"saisprezece", "saptesprezece", "optsprezece" ,"nouasprezece"};

	private static String s_vStep10[]={ "", "zece" , "douazeci" , "treizeci" ,"patruzeci" ,
		"cincizeci" ,"saizeci", "saptezeci", "optzeci", "nouazeci" };

	// following functions work only if the input has at most 3 digits
	// if bExt = true then exceptions one, two are treated (done for thousands,)
	private static StringBuffer hundredsToTxt( String sHundredNr, boolean bExt)
	{
		// A group such as "007" parses to 7, so leading zeros in a group are harmless, while
		// non-digit text throws NumberFormatException. Example 245 without bExt: doua+sute, then
		// patruzeci, then si+cinci, giving douasutepatruzecisicinci.
		int nr = Integer.parseInt(sHundredNr);
		int units = nr%10;
		int tens  = (nr%100)/10;
		int hundreds = nr/100;

		StringBuffer sNr= new StringBuffer("");
		
		if (hundreds==1)
			sNr.append("osuta");
		else if(hundreds>1)
		{
			sNr.append(s_v0To9F[hundreds]);
			sNr.append("sute");
		}

		if(tens==0)
		{
			if (bExt)
				sNr.append(s_v0To9F[units]);
			else
				sNr.append(s_v0To9[units]);
		}

		// A tens digit of 1 picks the whole teen word by the units digit, so 13 gives treisprezece
		// with no separate units word.
		if(tens==1)
			sNr.append(s_v10To19[units]);

		if(tens>=2)
		{
			sNr.append(s_vStep10[tens]);
			if (units > 0)
			{
				sNr.append("si");
				if (bExt)
					sNr.append(s_v0To9F[units]);
				else
					sNr.append(s_v0To9[units]);
			}
		}
		return sNr;
	}

	private static StringBuffer thousandsToTxt( String sThousandsNr)
	{
		int nr = Integer.parseInt(sThousandsNr);
		StringBuffer sNr= new StringBuffer("");
		// A group of 1 has its own word, and a group of 0 adds nothing, which is how all-zero
		// groups drop out of the result.
		if (nr==1)
			sNr.append("omie");
		else if(nr>1)
		{
			sNr.append(hundredsToTxt(sThousandsNr, true)); // nr < 1000
			
			sNr.append("mii");
		}
		return sNr;
	}
	private static StringBuffer millionsToTxt( String sThousandsNr)
	{
		int nr = Integer.parseInt(sThousandsNr);
		StringBuffer sNr= new StringBuffer("");
		if (nr==1)
			sNr.append("unmilion");
		else if(nr>1)
		{
			sNr.append(hundredsToTxt(sThousandsNr, true)); // nr < 1000
			sNr.append("milioane");
		}
		return sNr;
	}
	private static StringBuffer billionsToTxt( String sThousandsNr)
	{
		int nr = Integer.parseInt(sThousandsNr);
		StringBuffer sNr= new StringBuffer("");
		if (nr==1)
			sNr.append("unmiliard");
		else if(nr>1)
		{
			sNr.append(hundredsToTxt(sThousandsNr, true)); // nr < 1000
			sNr.append("miliarde");
		}
		return sNr;
	}
	
	// sNr must contain a non-negative integer
	public static String  numberToTxt(String sNr)
	{
		StringBuffer sRes = new StringBuffer("");
		
			int indexStart;
			int indexStop;
			int nNrLength = sNr.length();
			indexStop = nNrLength;
			indexStart = Math.max(0, nNrLength-3);

				// Only the exact string "0" gives zero; "00" yields an empty result because its
				// only group is zero.
				if( sNr.length()==0 ) return "";
				if( sNr.compareTo("0")==0 )
					sRes.append("zero");
				else
				{
					// Each step moves the window three digits left and inserts the scaled group in
					// front, so only the last twelve digits are read. Example "1000000000": groups
					// 000, 000 and 000 add nothing, and "1" gives unmiliard.
					sRes.append(hundredsToTxt(sNr.substring(indexStart, indexStop), false));
			
					nNrLength-=3;
					if( nNrLength>0)
					{
						indexStop  = indexStart;
						indexStart = Math.max(0, nNrLength-3);
						sRes.insert(0, thousandsToTxt(sNr.substring(indexStart, indexStop)));
						nNrLength-=3;
						if( nNrLength>0)
						{
							indexStop  = indexStart;
							indexStart = Math.max(0, nNrLength-3);
							sRes.insert(0, millionsToTxt(sNr.substring(indexStart, indexStop)));
							nNrLength-=3;
							if( nNrLength>0)
							{
								indexStop  = indexStart;
								indexStart = Math.max(0, nNrLength-3);
								sRes.insert(0, billionsToTxt(sNr.substring(indexStart, indexStop)));
								nNrLength-=3;
							}// nNrLength>0
						}// nNrLength>0
					}// nNrLength>0
				 }
			return sRes.toString();
	}
	
	public static String formatInteger(String sNr)
	{
		String res = "", aux = "";
		int pos;
		// Example "1234567" builds .567, then .234.567, and finally 1.234.567. Three or fewer
		// digits come back unchanged.
		for (pos=sNr.length(); pos>3; pos-=3) {
			aux = "."+sNr.substring(pos-3, pos)+res;
			res = aux;
		}
		aux=sNr.substring(0, pos)+res;
		return aux;
	}

	//test
	public static void main(String args[])
	{
		System.out.println(numberToTxt("1000000000"));
		System.out.println(formatInteger("1234567"));
	}
}
