/*
 * Holds the chameleon's animated state and advances it one tick per step call. Eye angles drift
 * toward randomly chosen targets, body color eases toward a random tint, and the head turns one
 * degree per tick toward an aim angle. setTarget starts a strike only while ready is true. Once
 * the head reaches its aim, each further step advances eate, which picks the nearest insect near
 * the target and stops its thread. A few ticks later it removes the insect, plays a sound and asks
 * the activity to check for the end of the game.
 */
package velravan.alexey.chamelion_ant_smasher;

public class Chamelion
{    
    public float headSize = 0.2f;
    public int leftEyeDirection;
    public int leftEyeCurrentDirection;
    public int rightEyeDirection = 0;
    public int rightEyeCurrentDirection = 90;
    /**
     * Initializers that use headSize rely on it being declared above them, since fields initialize
     * in declaration order.
     */
    public float leftEyePositionX = 0.5f - 0.23f * headSize;
    public float leftEyePositionY;
    public float rightEyePositionX;
    public float rightEyePositionY;
    public float headPositionX = 0.5f;
    public float headPositionY = headSize / 2;
    public int headCurrentRoration = 0;
    public int headTargetRoration = 0;
   public float[] currentColor = {1,0.2f,0.2f,1};
   public float[] targetColor = {0.2f,1,0.2f,1};
    MainActivity mainActivity;
    public boolean ready = true;
    public Insect insectEat;
    
     public float[] eyeSizes = { headSize * 0.22f, headSize * 0.22f};
  
     public int eateProgress;
 
     /**
      * Each eye is placed by a radius, as a fraction of headSize, and a base angle in degrees,
      * mirrored left and right.
      */
     float[] leftEyeParams = {0.22f,-30};
     float[] rightEyeParams = {0.22f, 30};
    
     public Chamelion(MainActivity context)
     {
         mainActivity = context;
     }
     
     public float[] target = new float[2];

     public void step()
     {
         if(Math.random() < 0.005) leftEyeDirection = (int) (- 90 * Math.random());
         if(Math.random() < 0.005) rightEyeDirection = (int) (90 + 90 * Math.random());
         // A new tint sets one randomly chosen channel of red, green and blue to full and the
         // other two to random values in [0,1); alpha is left alone.
         if(Math.random() < 0.002) 
         {
        	 int prioritetColor = (int) (Math.random() * 3);
        	 for(int i = 0; i < 3; i++)
        	 {
        		 if(i == prioritetColor) targetColor[i] = 1;
        		 else targetColor[i] = (float) Math.random();
        	 }
         }

         // Each channel closes one hundredth of its gap per tick, e.g. 0.2 heading toward 1
         // becomes 0.208.
         currentColor[0] += (targetColor[0] - currentColor[0]) / 100;
         currentColor[1] += (targetColor[1] - currentColor[1]) / 100;
         currentColor[2] += (targetColor[2] - currentColor[2]) / 100;
         
         if(leftEyeCurrentDirection < leftEyeDirection) leftEyeCurrentDirection++;
         else if(leftEyeCurrentDirection > leftEyeDirection) leftEyeCurrentDirection--;
         if(rightEyeCurrentDirection < rightEyeDirection) rightEyeCurrentDirection++;
         else if(rightEyeCurrentDirection > rightEyeDirection) rightEyeCurrentDirection--;
         
         rotateHead();
         
         // ready false means a strike is in progress; eating only advances after the head has
         // finished turning.
         if(!ready && headCurrentRoration == headTargetRoration)
         {        	 
	        	eate();
         }
     }

     private void eate()
 	{
 		eateProgress++;
 		// Tick 5 chooses the prey: the insect closest to target within distance 0.1. Interrupting
 		// its thread stops it moving while the strike finishes.
 		if(eateProgress == 5)
 		{
 			float minDistanse = 1;
 			// Insect threads add and remove themselves from allInsects during this indexed loop;
 			// an ArrayIndexOutOfBoundsException on one read is swallowed and the loop goes on.
 			for(int i = 0; i < mainActivity.allInsects.size(); i++)
 			{
 				try
 				{
	 				Insect insect = mainActivity.allInsects.get(i);
	 				float distanse = (float) Math.hypot(target[0] - insect.xPosition, 
	 						target[1] - insect.yPosition);
	 				if(distanse  < 0.1f && distanse < minDistanse)
	 				{
	 					minDistanse = distanse;
	 					insectEat = insect;
	 				}
 				}catch(ArrayIndexOutOfBoundsException e){
 				}
 			}
 			if(insectEat != null)
 			{
 				insectEat.iiThread.interrupt();	
 			}
 		}
 		// Tick 10 ends the strike and clears insectEat so the next strike starts with no prey.
 		if(eateProgress >= 10)
 		{
 			eateProgress = 0;
 			ready = true;
 			if(insectEat != null)
 			{
 				insectEat.eated();
		 		mainActivity.sounds.squash(1,0.5f);
		 		mainActivity.checkGameEnd();
 			} 
 			insectEat = null;
 		}
 		
 	}
     
     void rotateHead()
     {
       	 if(headTargetRoration > headCurrentRoration) headCurrentRoration++;
         else if(headTargetRoration < headCurrentRoration) headCurrentRoration--;
       	 // The head dips by up to half its size as it turns and slides sideways by one unit of
       	 // width per 90 degrees, e.g. rotation 18 gives headPositionX 0.7.
       	 headPositionY = (float) (headSize / 3 - Math.abs(Math.sin(headCurrentRoration 
         		/ 360f * 2 * Math.PI) * headSize * 0.5));
       	 headPositionX = 0.5f + headCurrentRoration / 90f;
       	 // Eye coordinates add no head position, so they are offsets on a circle of radius
       	 // 0.22*headSize at the base angle plus the head rotation.
       	 leftEyePositionX = (float) (leftEyeParams[0] * headSize * 
      			 Math.sin((leftEyeParams[1] + headCurrentRoration) / 360f * 2 * Math.PI));
       	 leftEyePositionY = (float) (leftEyeParams[0] * headSize * 
      			 Math.cos((leftEyeParams[1] + headCurrentRoration) / 360f * 2 * Math.PI));
         rightEyePositionX = (float) (rightEyeParams[0] * headSize * 
        		  Math.sin((rightEyeParams[1] + headCurrentRoration) / 360f * 2 * Math.PI));
         rightEyePositionY = (float) (rightEyeParams[0] * headSize * 
        		  Math.cos((rightEyeParams[1] + headCurrentRoration) / 360f * 2 * Math.PI));
     }
     
     void setTarget(float x, float y)
     {
    	 if(ready)
    	 {
    		 ready = false;
    		 // The aim angle grows with horizontal distance from center and with nearness to the
    		 // top: x 0.9 and y 0.5 give 0.4*30*1.5 = 18 degrees.
    		 headTargetRoration = (int) ((x - 0.5f) * 30 * (1 - y + 1));
    		 target[0] = x;
    		 target[1] = y;
    	 }
     }
}
