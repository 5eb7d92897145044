/*
 * Positional placeholders: Lang("{0} of {1}", 2, 5) gives "2 of 5".
 */
package cn.selrilor.common.lan;

public class HucnString {

	/**
	 * Replaces {0}, {1}… in s by the arguments in order.
	 */
	public static String Lang(String s, Object... args){
		for(int i = 0; i < args.length; i++){
			s = s.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return s;
	}
}
