package com.elnevel.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.sdk.SelfSigned;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.junit.Test;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * The seal SDK's detached PKCS#7: the signature made outside over the authenticated attributes
 * must verify against the certificate inside the structure, for both digest choices.
 */
public class QysPdfPKCS7Test {

    @Test
    public void assemblesVerifiableDetachedSignature() throws Exception {
        KeyPair keyPair = SelfSigned.rsaKeyPair();
        X509Certificate cert = SelfSigned.certificate(keyPair, "Seal Signer");
        byte[] document = "%PDF-1.7 contract body".getBytes("UTF-8");

        check(keyPair, cert, document, true, "SHA-256", "SHA256withRSA",
                "2.16.840.1.101.3.4.2.1", "1.2.840.113549.1.1.1");
        check(keyPair, cert, document, false, "SHA-1", "SHA1withRSA",
                "1.3.14.3.2.26", "1.2.840.113549.1.1.5");
    }

    private static void check(KeyPair keyPair, X509Certificate cert, byte[] document, boolean sha256,
                              String digestName, String signatureName, String digestOid, String encryptionOid)
            throws Exception {
        byte[] documentHash = MessageDigest.getInstance(digestName).digest(document);
        QysPdfPKCS7 pkcs7 = new QysPdfPKCS7(new Certificate[]{cert});
        byte[] attributes = pkcs7.getAuthenticatedAttributeBytes(documentHash);
        Signature signer = Signature.getInstance(signatureName);
        signer.initSign(keyPair.getPrivate());
        signer.update(attributes);
        pkcs7.setExternalDigest(signer.sign(), sha256);

        ASN1Sequence contentInfo = (ASN1Sequence) ASN1Primitive.fromByteArray(pkcs7.getEncodedPKCS7(documentHash, null));
        assertEquals("1.2.840.113549.1.7.2", contentInfo.getObjectAt(0).toString());
        ASN1Sequence signedData = ASN1Sequence.getInstance((ASN1TaggedObject) contentInfo.getObjectAt(1), true);
        ASN1Sequence digestAlgorithm = (ASN1Sequence) ((ASN1Set) signedData.getObjectAt(1)).getObjectAt(0);
        assertEquals(digestOid, digestAlgorithm.getObjectAt(0).toString());
        ASN1Set certificates = ASN1Set.getInstance((ASN1TaggedObject) signedData.getObjectAt(3), false);
        assertArrayEquals(cert.getEncoded(), certificates.getObjectAt(0).toASN1Primitive().getEncoded());

        ASN1Sequence signerInfo = (ASN1Sequence) ((ASN1Set) signedData.getObjectAt(4)).getObjectAt(0);
        ASN1Sequence sid = (ASN1Sequence) signerInfo.getObjectAt(1);
        assertEquals(cert.getSerialNumber(), ((ASN1Integer) sid.getObjectAt(1)).getValue());
        ASN1Set signedAttributes = ASN1Set.getInstance((ASN1TaggedObject) signerInfo.getObjectAt(3), false);
        byte[] messageDigest = null;
        for (ASN1Encodable attribute : signedAttributes) {
            ASN1Sequence pair = (ASN1Sequence) attribute;
            if (new ASN1ObjectIdentifier("1.2.840.113549.1.9.4").equals(pair.getObjectAt(0))) {
                messageDigest = ((ASN1OctetString) ((ASN1Set) pair.getObjectAt(1)).getObjectAt(0)).getOctets();
            }
        }
        assertArrayEquals(documentHash, messageDigest);
        assertEquals(encryptionOid, ((ASN1Sequence) signerInfo.getObjectAt(4)).getObjectAt(0).toString());

        Signature verifier = Signature.getInstance(signatureName);
        verifier.initVerify(cert.getPublicKey());
        verifier.update(signedAttributes.getEncoded("DER"));
        assertTrue(verifier.verify(((ASN1OctetString) signerInfo.getObjectAt(5)).getOctets()));
    }
}
