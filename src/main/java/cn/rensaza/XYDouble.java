/*
 * Holds a mutable pair of doubles with value equality: equals compares both coordinates with ==,
 * and hashCode folds each coordinate's 64-bit pattern into an int.
 */
package cn.rensaza;

public class XYDouble {
        public double x,y;
        public XYDouble(double x, double y) {
            this.x = x;
            this.y = y;
        }
        public boolean equals(Object o) {
            if(!(o instanceof XYDouble))
                return false;
            XYDouble xy = (XYDouble)o;
            return (xy.x==x && xy.y==y);
        }
        public int hashCode() {
            int hash = 7;
            // The y coordinate is mixed in first and x second, each multiplied into the running
            // value by 97.
            hash = 97 * hash + (int) (Double.doubleToLongBits(this.y) ^ (Double.doubleToLongBits(this.y) >>> 32));
            hash = 97 * hash + (int) (Double.doubleToLongBits(this.x) ^ (Double.doubleToLongBits(this.x) >>> 32));
            return hash;
        }
        public String toString() {
            return "x:"+x+"|y:"+y;
        }
}
