package com.obronex.medusa.device;

import com.obronex.medusa.sdk.IDevice;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Defines a device with specific carriers
 */
public interface Device extends IDevice
{

	/**
	 * Deserializes an object of type {@link Device} from a string representation created using
	 * {@link Device#toString(Device)}
	 * 
	 * @param deviceStr
	 * @return an instance of {@link Device}
	 */
	public static Device fromString(String deviceStr)
	{
		// The JSON is read from the third line, so a round trip through toString(Device) needs
		// device.toString() to span exactly two lines. Fewer lines throw
		// ArrayIndexOutOfBoundsException.
		String json = deviceStr.split("\n")[2];
		// The adapter reads the _class field to pick the concrete Device type to build.
		Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Device.class, new IDeviceAdapter()).create();
		return gson.fromJson(json, Device.class);
	}

	/**
	 * Creates a String representaion of the IDevice object that can be stored or submitted to other platforms
	 * 
	 * @param device
	 *            - the reference of which the string has to be created
	 * @return a string representing an instance of type {@link Device}
	 */
	public static String toString(Device device)
	{
		String deviceString = device.toString();
		deviceString += "\n" + new GsonBuilder()
				.registerTypeHierarchyAdapter(Device.class, new IDeviceAdapter())
				.create()
				.toJson(device);

		return deviceString;
	}

	/**
	 * @return the {@link IDeviceClass} which will be used to perform an operation.
	 */
	public IDeviceClass getDeviceClass();

	public static class IDeviceAdapter implements JsonSerializer<Device>, JsonDeserializer<Device>
	{
		private static final String CLASSNAME = "_class";

		@Override
		public JsonElement serialize(Device src, Type typeOfSrc, JsonSerializationContext context)
		{
			// A plain Gson is used because this adapter is registered for the whole Device
			// hierarchy, and using it here would recurse back into serialize.
			Gson gson = new Gson();
			JsonElement ele = gson.toJsonTree(src);
			JsonObject elem = ele.getAsJsonObject();
			// Recorded so deserialize can rebuild the runtime class rather than the interface.
			elem.addProperty(CLASSNAME, src.getClass().getName());
			return elem;
		}

		@Override
		public Device deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
		{
			JsonPrimitive prim = (JsonPrimitive) json.getAsJsonObject().get(CLASSNAME);
			String asString = prim.getAsString();
			Class<? extends Device> k;

			try
			{
				k = (Class<? extends Device>) Class.forName(asString);
			}
			catch (ClassNotFoundException | ClassCastException e)
			{
				throw new JsonParseException(e.getMessage());
			}

			Class<? extends Device> klass = k;

			// Plain Gson again, for the same reason as in serialize.
			return new Gson().fromJson(json, klass);
		}
	}

}
