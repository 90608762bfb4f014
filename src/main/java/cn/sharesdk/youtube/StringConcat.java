/*
 * Joins the strings of an array in order; a null array gives a single space.
 */
package cn.sharesdk.youtube;

public class StringConcat {
public static String concat(String[] args){
	if(args==null)return " ";
	StringBuffer result=new StringBuffer();
	for(int i=0;i<=args.length-1;i++){
		result.append(args[i]);
	}
	return result.toString();
}
}
