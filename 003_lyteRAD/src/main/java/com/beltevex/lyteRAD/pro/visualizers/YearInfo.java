/*
 * Collects statistics for one year of records. Each hitsUp call counts one hit, adds one to the
 * month taken from a date string, and adds the words of one record column to a word-frequency map.
 * Once all records are fed in, the caller reads the totals through getHits, getActiveMonths (the
 * up to three busiest months) and getTextMap.
 */
package com.beltevex.lyteRAD.pro.visualizers;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Record;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YearInfo{
        /**
         * Index 0 holds the first month, because the parsed month number is reduced by one before
         * indexing.
         */
        private int[] months=new int[12];
        private int hits=0;
        private String srcCol;
        /**
         * Tokens of five characters or fewer are skipped, so only words of six or more characters
         * are counted.
         */
        private int tokenSize=5;
        /**
         * Maps each lowercased token to an Integer count; the map is raw, so readers must cast the
         * values.
         */
        private HashMap HUGETEXTMAP=new HashMap();

        public YearInfo(String srcCol){
            this.srcCol=srcCol;
            for(int i=0;i<months.length;i++){
                months[i]=0;
            }
            hits=0;
        }
        public void hitsUp(String dateStr,Record rec){
            try {

                hits++;
                // The month is the text between the first and second occurrence of the character
                // with code 46. If there is no second occurrence, substring(0,-1) throws, and that
                // exception is not caught here.
                String month=dateStr.substring(dateStr.indexOf(46)+1);
                month=month.substring(0,month.indexOf(46));
                int monthNum=Integer.valueOf(month);
                monthNum--;
                months[monthNum]=++months[monthNum];
                // rec.get can throw DatabaseException, which is logged below, but by then the hit
                // and the month have already been counted.
                String sentence = rec.get(srcCol).toString();
                StringTokenizer strTok=new StringTokenizer(sentence);
                while (strTok.hasMoreTokens()){
                    String token = strTok.nextToken().toLowerCase();
                    // StringTokenizer splits only on whitespace, so punctuation stays attached to
                    // the word and counts toward its length.
                    if (token.length()<=tokenSize)continue;
                    if (HUGETEXTMAP.containsKey(token)){
                        Integer count=(Integer)HUGETEXTMAP.get(token);
                        HUGETEXTMAP.put(token, new Integer(count.intValue()+1));
                    } else {
                        HUGETEXTMAP.put(token, new Integer(1));
                    }
                }
            } catch (DatabaseException ex) {
                Logger.getLogger(YearInfo.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        public HashMap getTextMap(){
            return HUGETEXTMAP;
        }
        /**
         * One pass keeps the indexes of the three largest counts. Comparisons are strict, so on a
         * tie the earlier month wins. Example: with Jan=2, Mar=5, Jun=5 and the rest 0, March
         * replaces January as top, then June ties March and becomes second while January drops to
         * third, giving "Mar, Jun, Jan".
         */
        public String getActiveMonths(){
            StringBuffer activeMonths=new StringBuffer();
            int act1=0;//most active
            int act2=-1;//second most active
            int act3=-1;//third most active
            for(int i=0;i<12;i++){
                if(months[i]>months[act1]){
                    act3=act2;
                    act2=act1;
                    act1=i;
                    continue;
                } else if(i!=act1 && (act2<0 || months[i]>months[act2])){
                    act3=act2;
                    act2=i;
                } else if(i!=act1 && i!=act2 && (act3<0 || months[i]>months[act3])){
                    act3=i;
                }
            }
            // The top entry is appended even when every month is zero; act1 starts at 0, so that
            // case returns "Jan".
            activeMonths.append(monthsInWords[act1]);
            // The second and third months are returned only when they have at least one hit.
            if(act2>=0 && months[act2]>0){
                activeMonths.append(", "+monthsInWords[act2]);
            }
            if(act3>=0 && months[act3]>0){
                activeMonths.append(", "+monthsInWords[act3]);
            }
            return activeMonths.toString();
        }
        public int getHits(){
            return hits;
        }
        private static String[] monthsInWords={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    }
