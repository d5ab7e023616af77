/*
 * Plain holders that User fills from the portal's JSON; the field names match the JSON keys it
 * reads.
 */
package cn.ralrotra.client76539.api;

public class Model {
	public static class StatusInfo {
		public boolean Status;
		public String ReturnCode;
	}

	public static class LoginStatusInfo {
		public StatusInfo Status;
		public String LoginStr;
	}

	public static class NewContentInfo {
		public StatusInfo Status;
		public int Count;
		public String LastID;
	}
}
