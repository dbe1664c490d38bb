/*
 * Holds an algorithm OID with optional parameters and converts it to and from its SEQUENCE
 * encoding; the length is recomputed from the parts each time a header is needed.
 */
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1FormatException;
import com.ixvetro.ASN1.ASN1ConstructedInputStream;
import com.ixvetro.ASN1.ASN1Header;
import com.ixvetro.ASN1.ASN1Object;
import com.ixvetro.ASN1.ASN1ObjectID;
import com.ixvetro.ASN1.ASN1TaggedObject;
import com.ixvetro.ASN1.ASN1Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
public class AlgorithmIdentifier implements ASN1TaggedObject
{
	private ASN1ObjectID oid;
	private ASN1Object parameters;
	
	/**
	 * @param parameters the parameters, or null when there are none
	 */
	public AlgorithmIdentifier(ASN1ObjectID oid, ASN1Object parameters)
	{
		this.oid = oid;
		this.parameters = parameters;
	}
	
	public AlgorithmIdentifier(InputStream s) throws IOException
	{
		input(s);
	}
	
	public ASN1ObjectID getOID() { return oid; }
	
	/**
	 * @return the parameters, as ASN1Utils.inputASN1Object read them, or null when absent
	 */
	public ASN1Object getParameters() { return parameters; }
	
	public void input(InputStream s) throws IOException
	{
		ASN1ConstructedInputStream in = new ASN1ConstructedInputStream(s);
		ASN1Object o = ASN1Utils.inputASN1Object(in);
		// The first element must be an OID; any other object throws.
		if(!(o instanceof ASN1ObjectID))
			throw new ASN1FormatException("AlgorithmIdentifier without an OID.");
		oid = (ASN1ObjectID)o;
		parameters = in.hasMoreData() ? ASN1Utils.inputASN1Object(in) : null;
		// Skips any elements after the parameters, so the stream stands after the whole encoding.
		in.terminate();
	}
	
	public ASN1Header getHeader()
	{
		// Always written as universal tag 16, constructed, with a definite length; absent
		// parameters add nothing to it.
		return new ASN1Header(16, 0, 1,
			oid.length() + (parameters == null ? 0 : parameters.length()));
	}
	
	public void output(OutputStream s) throws IOException
	{
		getHeader().output(s);
		oid.output(s);
		if(parameters != null)
			parameters.output(s);
	}
	
	public int length() { return getHeader().totalLength(); }
}
