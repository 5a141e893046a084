/*
 * Shortens underscore-separated identifiers by writing each numeric part in base 128, using a
 * table of 128 single-character digits, and replacing the words ios and android with one marker
 * character each. Parts are joined by a separator character; neither that separator nor the two
 * markers appears in the digit table, so none of them can occur inside an encoded number.
 * UnCompress splits on the separator and reverses each part. Both methods catch every error and
 * return whatever they had built so far.
 */
package com.jaltalin.base;

import java.util.HashMap;
import java.util.Map;

/**
 * String转加密String
 *
 */
public class SCStringCrypto
{
	/**
	 * Digit value to character, for 0 through 127; filled once in the static block below.
	 */
	private static HashMap<Integer, String> EncryptBase128Code = new HashMap<Integer, String>();
	/**
	 * Character back to digit value, built by inverting the table above so that i64ToInt can look
	 * digits up.
	 */
	private static HashMap<String, Integer> DecryptBase128Code = new HashMap<String , Integer>();

	static
	{
		EncryptBase128Code.put(0 , "A");
		EncryptBase128Code.put(1 , "B");
		EncryptBase128Code.put(2 , "C");
		EncryptBase128Code.put(3 , "D");
		EncryptBase128Code.put(4 , "E");
		EncryptBase128Code.put(5 , "F");
		EncryptBase128Code.put(6 , "G");
		EncryptBase128Code.put(7 , "H");
		EncryptBase128Code.put(8 , "I");
		EncryptBase128Code.put(9 , "J");
		EncryptBase128Code.put(10 , "K");
		EncryptBase128Code.put(11 , "L");
		EncryptBase128Code.put(12 , "M");
		EncryptBase128Code.put(13 , "N");
		EncryptBase128Code.put(14 , "O");
		EncryptBase128Code.put(15 , "P");
		EncryptBase128Code.put(16 , "Q");
		EncryptBase128Code.put(17 , "R");
		EncryptBase128Code.put(18 , "S");
		EncryptBase128Code.put(19 , "T");
		EncryptBase128Code.put(20 , "U");
		EncryptBase128Code.put(21 , "V");
		EncryptBase128Code.put(22 , "W");
		EncryptBase128Code.put(23 , "X");
		EncryptBase128Code.put(24 , "Y");
		EncryptBase128Code.put(25 , "Z");
		EncryptBase128Code.put(26 , "a");
		EncryptBase128Code.put(27 , "b");
		EncryptBase128Code.put(28 , "c");
		EncryptBase128Code.put(29 , "d");
		EncryptBase128Code.put(30 , "e");
		EncryptBase128Code.put(31 , "f");
		EncryptBase128Code.put(32 , "g");
		EncryptBase128Code.put(33 , "h");
		EncryptBase128Code.put(34 , "i");
		EncryptBase128Code.put(35 , "j");
		EncryptBase128Code.put(36 , "k");
		EncryptBase128Code.put(37 , "l");
		EncryptBase128Code.put(38 , "m");
		EncryptBase128Code.put(39 , "n");
		EncryptBase128Code.put(40 , "o");
		EncryptBase128Code.put(41 , "p");
		EncryptBase128Code.put(42 , "q");
		EncryptBase128Code.put(43 , "r");
		EncryptBase128Code.put(44 , "s");
		EncryptBase128Code.put(45 , "t");
		EncryptBase128Code.put(46 , "u");
		EncryptBase128Code.put(47 , "v");
		EncryptBase128Code.put(48 , "w");
		EncryptBase128Code.put(49 , "x");
		EncryptBase128Code.put(50 , "y");
		EncryptBase128Code.put(51 , "z");
		EncryptBase128Code.put(52 , "0");
		EncryptBase128Code.put(53 , "1");
		EncryptBase128Code.put(54 , "2");
		EncryptBase128Code.put(55 , "3");
		EncryptBase128Code.put(56 , "4");
		EncryptBase128Code.put(57 , "5");
		EncryptBase128Code.put(58 , "6");
		EncryptBase128Code.put(59 , "7");
		EncryptBase128Code.put(60 , "8");
		EncryptBase128Code.put(61 , "9");

		EncryptBase128Code.put(62 , "\u00b1");
		EncryptBase128Code.put(63 , "\u00b2");
		EncryptBase128Code.put(64 , "\u00b3");
		EncryptBase128Code.put(65 , "\u00b4");
		EncryptBase128Code.put(66 , "\u00b5");
		EncryptBase128Code.put(67 , "\u00b6");
		EncryptBase128Code.put(68 , "\u00b7");
		EncryptBase128Code.put(69 , "\u00b8");
		EncryptBase128Code.put(70 , "\u00b9");
		EncryptBase128Code.put(71 , "\u00ba");
		EncryptBase128Code.put(72 , "\u00bb");
		EncryptBase128Code.put(73 , "\u00bc");
		EncryptBase128Code.put(74 , "\u00bd");
		EncryptBase128Code.put(75 , "\u00be");
		EncryptBase128Code.put(76 , "\u00bf");

		EncryptBase128Code.put(77 , "\u00c0");
		EncryptBase128Code.put(78 , "\u00c1");
		EncryptBase128Code.put(79 , "\u00c2");
		EncryptBase128Code.put(80 , "\u00c3");
		EncryptBase128Code.put(81 , "\u00c4");
		EncryptBase128Code.put(82 , "\u00c5");
		EncryptBase128Code.put(83 , "\u00c6");
		EncryptBase128Code.put(84 , "\u00c7");
		EncryptBase128Code.put(85 , "\u00c8");
		EncryptBase128Code.put(86 , "\u00c9");
		EncryptBase128Code.put(87 , "\u00ca");

		EncryptBase128Code.put(88 , "\u20ac");
		EncryptBase128Code.put(89 , "\u201a");
		EncryptBase128Code.put(90 , "\u0192");
		EncryptBase128Code.put(91 , "\u201e");
		EncryptBase128Code.put(92 , "\u2026");
		EncryptBase128Code.put(93 , "\u2020");
		EncryptBase128Code.put(94 , "\u2021");
		EncryptBase128Code.put(95 , "\u02c6");
		EncryptBase128Code.put(96 , "\u2030");
		EncryptBase128Code.put(97 , "\u0160");
		EncryptBase128Code.put(98 , "\u2039");
		EncryptBase128Code.put(99 , "\u0152");
		EncryptBase128Code.put(100 , "\u017d");
		EncryptBase128Code.put(101 , "\u2018");
		EncryptBase128Code.put(102 , "\u2019");
		EncryptBase128Code.put(103 , "\u201c");
		EncryptBase128Code.put(104 , "\u201d");
		EncryptBase128Code.put(105 , "\u2022");
		EncryptBase128Code.put(106 , "\u2013");
		EncryptBase128Code.put(107 , "\u2014");

		EncryptBase128Code.put(108 , "\u02dc");
		EncryptBase128Code.put(109 , "\u2122");
		EncryptBase128Code.put(110 , "\u0161");
		EncryptBase128Code.put(111 , "\u203a");
		EncryptBase128Code.put(112 , "\u0153");
		EncryptBase128Code.put(113 , "\u017e");
		EncryptBase128Code.put(114 , "\u0178");
		EncryptBase128Code.put(115 , "\u00a1");
		EncryptBase128Code.put(116 , "\u00a2");
		EncryptBase128Code.put(117 , "\u00a3");
		EncryptBase128Code.put(118 , "\u00a4");
		EncryptBase128Code.put(119 , "\u00a5");
		EncryptBase128Code.put(120 , "\u00a6");
		EncryptBase128Code.put(121 , "\u00a7");
		EncryptBase128Code.put(122 , "\u00a8");
		EncryptBase128Code.put(123 , "\u00a9");
		EncryptBase128Code.put(124 , "\u00aa");
		EncryptBase128Code.put(125 , "\u00ab");
		EncryptBase128Code.put(126 , "\u00ac");
		EncryptBase128Code.put(127 , "\u00ae");

		// 生成解密字典
		for (Map.Entry<Integer, String> entry:EncryptBase128Code.entrySet())
		{
			DecryptBase128Code.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Example: "android_130" becomes the android marker, the separator, then "BC". A part that has
	 * neither word and is not a valid long makes Long.valueOf throw, and the result built so far
	 * is returned.
	 */
	public static String Compress(String SrcV)
	{
		String Result = "";
		try
		{
			String[] vstrList = SrcV.split("_");
			for (int i = 0; i < vstrList.length; ++i)
			{
				if(vstrList[i].contains("ios") || vstrList[i].contains("android"))
					Result += vstrList[i].replace("ios", "\u00d2").replace("android", "\u00e0");
				else
					Result += SCStringCrypto.IntToi64(Long.valueOf(vstrList[i]));
				if(i != vstrList.length - 1)
				{	
					Result += "\u00e8";
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return Result;
	}

	/**
	 * Reverses Compress. A part holding either marker is platform text, with each marker turned
	 * back into its word; otherwise it is decoded from base 128. An empty part, from two adjacent
	 * separators, makes charAt(0) throw, and the result built so far is returned.
	 */
	public static String UnCompress(String SrcV)
	{
		String Result = "";
		try
		{
			String[] vstrList = SrcV.split("\u00e8");
			for (int i = 0; i < vstrList.length; ++i)
			{
				if(vstrList[i].charAt(0) == '\u00d2' || vstrList[i].contains("\u00d2") || vstrList[i].contains("\u00e0"))
					Result += vstrList[i].replace("\u00d2", "ios").replace("\u00e0", "android");
				else
					Result += SCStringCrypto.i64ToInt(vstrList[i]);

				if(i != vstrList.length - 1)
					Result += "_";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return Result;
	}

	/**
	 * Emits the most significant digit first. Example: 130 = 1*128 + 2 gives "B" then "C", so
	 * "BC". Zero gives the zero digit "A"; negative values give an empty string, since the loop
	 * needs Value >= 1. A positive long needs at most 9 digits, since 128^9 = 2^63.
	 */
	public static String IntToi64(long Value)
	{
		if(Value == 0)
			return EncryptBase128Code.get(0);
		String Result = "";
		while(Value >= 1)
		{
			long q = Value / 128;
			long r = Value - 128 * q;
			Result = EncryptBase128Code.get((int)r) + Result;
			Value = q;
		}
		return Result;
	}
	
	/**
	 * Reads the string as base-128 digits, the last character being the ones digit. Example: "BC"
	 * has n = 1; i = 0 reads 'C', 2 * 1 = 2; i = 1 reads 'B', 1 * 128; total 130. A character
	 * outside the table makes get return null, and unboxing it throws a NullPointerException.
	 * Strings longer than 9 digits overflow a long.
	 */
	public static long i64ToInt(String SrcV)
	{
		int n = SrcV.length() - 1;
		long r = 0;
		for(int i = 0; i <= n; i++)
		   r = r + DecryptBase128Code.get(String.valueOf(SrcV.charAt(n - i))) * (long)Math.pow(128, i);
		return r;
	}
}
