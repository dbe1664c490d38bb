/*
 * Command-line demo that takes one text argument and runs it through three parts of the library.
 * It DER-encodes a set of two object identifiers and the text, then parses those bytes back. It
 * prints output from the default random source. It signs the text with RSASSA-PSS under a freshly
 * generated key, then verifies both the text and a changed copy.
 */
import com.ixvetro.ASN1.ASN1GenericPrimitive;
import com.ixvetro.ASN1.ASN1ObjectID;
import com.ixvetro.ASN1.ASN1Set;
import com.ixvetro.ASN1.ASN1Utils;
import com.ixvetro.crypto.RSAPrivateKey;
import com.ixvetro.crypto.RSAPublicKey;
import com.ixvetro.crypto.RandomBitsSource;
import com.ixvetro.crypto.Signature;
import com.ixvetro.utils.Utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Encodes a DER SET OF, prints random bits, and signs and verifies the text given with RSASSA-PSS.
 */
public class Example {
    public static void main(String [] args) throws Exception {
        // Exactly one argument is required; otherwise the usage line goes to standard error and
        // the process exits with status 1.
        if(args.length != 1) {
            System.err.println("usage: java -cp target/classes examples/Example.java \"some text\"");
            System.exit(1);
        }
        byte [] text = args[0].getBytes("UTF-8");

        ASN1Set set = new ASN1Set();
        set.addElement(new ASN1ObjectID(ASN1Utils.pkcsID));
        set.addElement(new ASN1ObjectID(ASN1Utils.rsaID));
        // The two-argument constructor makes a context-specific [0] primitive whose body is the
        // UTF-8 text.
        set.addElement(new ASN1GenericPrimitive(text, 0));
        byte [] encoded = Utils.toBytes(set);
        System.out.println("DER SET OF: " + Utils.toHexString(encoded));
        System.out.println("read back:  " + ASN1Utils.inputASN1Object(encoded));

        RandomBitsSource random = RandomBitsSource.getDefault();
        System.out.println("random bytes:  " + Utils.toHexString(random.randomBytes(new byte[16])));
        System.out.println("random 64 bit: " + random.randomBigInteger(64));

        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair pair = g.generateKeyPair();
        // The JDK generator supplies the key numbers; the library's own key classes are then built
        // from modulus and exponent.
        java.security.interfaces.RSAPrivateKey k = (java.security.interfaces.RSAPrivateKey) pair.getPrivate();
        java.security.interfaces.RSAPublicKey p = (java.security.interfaces.RSAPublicKey) pair.getPublic();

        Signature signer = Signature.getInstance(new RSAPrivateKey(k.getModulus(), k.getPrivateExponent()));
        signer.setDocument(text);
        byte [] signature = signer.sign();
        System.out.println("signature: " + Utils.toHexString(signature));

        Signature verifier = Signature.getInstance(new RSAPublicKey(p.getModulus(), p.getPublicExponent()));
        verifier.setSigBytes(signature);
        verifier.setDocument(text);
        System.out.println("verifies the text:         " + verifier.verify());
        // Appending one character changes the document, so this second verify call is expected to
        // print false.
        verifier.setDocument((args[0] + "!").getBytes("UTF-8"));
        System.out.println("verifies the changed text: " + verifier.verify());
    }
}
