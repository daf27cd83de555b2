package uk.org.eldavia.There;

/**
 * A position in a sector, in metres, as the client's details page gives it.
 */
public class LocalPosition
{
	private final double x;
	private final double y;
	private final double z;
	
	public LocalPosition(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Straight-line distance in metres. For example, (0,0,0) to (3,4,0) gives 5.
	 */
	public double distance(LocalPosition other)
	{
		double dx = x - other.x;
		double dy = y - other.y;
		double dz = z - other.z;
		return Math.sqrt(dx*dx + dy*dy + dz*dz);
	}
	
	public String toString()
	{
		return "("+x+","+y+","+z+")";
	}
}
