/*
 * Smooths speed readings against the mean of the last three accepted ones. A reading more than 7
 * away is replaced by that mean plus 0 or 1. After 10 such readings in a row, the history is
 * cleared and the reading is accepted. Until three readings are stored, the mean is the reading
 * itself, so every reading is accepted.
 */
package riding;

import java.util.Random;

public class SpeedFilter {

    private final Random random = new Random();
    private int missedCount = 0;

    private double[] samples = {
            Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE
    };

    private double average=Integer.MIN_VALUE;

    SpeedFilter(){

    }

    private double average(){
        return (samples[0]+samples[1]+samples[2])/3f;
    }

    double filter(double raw){
        if(Integer.MIN_VALUE==average){
            average=raw;
        }
        if(samples[0]>Integer.MIN_VALUE &&
                samples[1]>Integer.MIN_VALUE &&
                samples[2]>Integer.MIN_VALUE){
            average=average();
        }else {
            average= raw;
        }
        double delta=Math.abs(raw-average);
        // Example: stored 10, 11 and 12 give a mean of 11. A reading of 20 differs by 9, so 11 or
        // 12 is returned and nothing is stored.
        if(delta>7){
            if(missedCount<10){
                missedCount++;
                random.setSeed(System.nanoTime());
                return average+random.nextInt(2);
            }else {
                reset();
                return raw;
            }
        }else {
            missedCount=0;
            samples[0]=samples[1];
            samples[1]=samples[2];
            samples[2]=raw;
            return raw;
        }
    }


    public void reset(){
        missedCount=0;
        samples=new double[]{
                Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE
        };
        average=Integer.MIN_VALUE;
    }
}
